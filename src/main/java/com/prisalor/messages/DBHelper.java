package com.prisalor.messages;
/* SKELETON: replaced by the owner of this package. */
public class DBHelper {
    public DBHelper(android.content.Context context) { }
    public PushNotificationDBItem fetchNotificationById(String id) { return null; }
    public void savePushNotification(PushNotificationDBItem item) { }
    public static class PushNotificationDBItem {
        public PushNotificationDBItem(String title, String message, String pushId) { }
    }
}
