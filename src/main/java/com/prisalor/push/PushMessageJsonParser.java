package com.prisalor.push;
/* SKELETON: replaced by the owner of this package. */
public class PushMessageJsonParser {
    public static PushMessageJsonParser getInstance() { return new PushMessageJsonParser(); }
    public java.util.List<com.prisalor.messages.BZMessageEntity> parseGeofenceNotifications(org.json.JSONObject json, boolean b) { return new java.util.ArrayList<>(); }
}
