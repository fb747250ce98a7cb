package com.prisalor.messages;
/* SKELETON: replaced by the owner of this package. */
public class BZMessageEntity implements java.io.Serializable {
    public String getId() { return null; }
    public void setId(String id) { }
    public String getTitle() { return null; }
    public void setTitle(String title) { }
    public void setTimeStamp(long timeStamp) { }
    public boolean isGeofenceEnabled() { return false; }
    public void setGeofenceEnabled(boolean enabled) { }
    public boolean isGeofenceMessageAppeared() { return false; }
    public void setGeofenceMessageAppeared(boolean appeared) { }
    public void setDeleted(boolean deleted) { }
    public void setIsNew(boolean isNew) { }
    public String getTabId() { return null; }
    public String getUrl() { return null; }
    public String getLongitude() { return null; }
    public String getLatitude() { return null; }
    public String getRadius() { return null; }
    public long getActiveTill() { return 0; }
    public boolean isGeofencePushNoteOnce() { return false; }
    public boolean isProximityPushNoteReach() { return false; }
}
