package com.prisalor.messages;
import com.prisalor.storage.StorageException;
import java.util.List;
/* SKELETON: replaced by the owner of this package. */
public class BZMessageDatabase {
    public static BZMessageDatabase getInstance() { return new BZMessageDatabase(); }
    public void addMessage(BZMessageEntity m) throws StorageException { }
    public void deleteMessage(BZMessageEntity m) throws StorageException { }
    public void addMessageWithoutDuplication(BZMessageEntity m) { }
    public List<BZMessageEntity> getMessages(boolean a, boolean b) { return new java.util.ArrayList<>(); }
    public void updateMessages(List<BZMessageEntity> m, boolean a, boolean b) { }
}
