/*
 * Holds one message as a serializable bean with plain getters and setters and no checks.
 * PushMessageJsonParser fills it from the server's geofence list. It converts active_till from
 * seconds to milliseconds and leaves the timestamp in seconds, so the two time fields use
 * different units.
 */
package com.prisalor.messages;

import java.io.Serializable;

/**
 * A message shown in the message list: a push text, or a geofence or proximity message with the
 * area it belongs to. Latitude, longitude and radius are kept as the server sends them; the radius
 * is in kilometres.
 */
public class BZMessageEntity implements Serializable {
    /**
     * Fixed so that serialized instances still read back after the class changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The parser reads id with getString, so a geofence entry without an id fails the whole parse
     * instead of giving a message with a null id.
     */
    private String id;
    private String title;
    /** In seconds since epoch. */
    private long timeStamp;
    private boolean deleted;
    private boolean isNew;
    /**
     * Null when the server sends no tab_id, because the parser passes null as the default; url
     * behaves the same way.
     */
    private String tabId;
    private String url;
    /**
     * The coordinates and the radius stay as text. For a missing key the parser stores "", so a
     * caller has to handle that case before reading them as numbers.
     */
    private String longitude;
    private String latitude;
    private String radius;
    /** In milliseconds since epoch; 0 means no expiry window. */
    private long activeTill;
    /**
     * Copied from the flag the caller passes to the parser, so it is the same for every message of
     * one answer.
     */
    private boolean geofenceEnabled;
    private boolean geofenceMessageAppeared;
    /**
     * True only when once reads as the integer 1, for example 1 or "1"; a missing once gives
     * false.
     */
    private boolean geofencePushNoteOnce;
    private boolean proximityPushNoteReach;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public long getActiveTill() {
        return activeTill;
    }

    public void setActiveTill(long activeTill) {
        this.activeTill = activeTill;
    }

    public boolean isGeofenceEnabled() {
        return geofenceEnabled;
    }

    public void setGeofenceEnabled(boolean geofenceEnabled) {
        this.geofenceEnabled = geofenceEnabled;
    }

    public boolean isGeofenceMessageAppeared() {
        return geofenceMessageAppeared;
    }

    public void setGeofenceMessageAppeared(boolean geofenceMessageAppeared) {
        this.geofenceMessageAppeared = geofenceMessageAppeared;
    }

    public boolean isGeofencePushNoteOnce() {
        return geofencePushNoteOnce;
    }

    public void setGeofencePushNoteOnce(boolean geofencePushNoteOnce) {
        this.geofencePushNoteOnce = geofencePushNoteOnce;
    }

    public boolean isProximityPushNoteReach() {
        return proximityPushNoteReach;
    }

    public void setProximityPushNoteReach(boolean proximityPushNoteReach) {
        this.proximityPushNoteReach = proximityPushNoteReach;
    }
}
