package com.prisalor.push;

import com.prisalor.messages.BZMessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the geofence messages of the server's answer to a device token or location post:
 * {"error":0,"geofence":[{"id":"101","title":"..","latitude":"..","longitude":"..",
 * "radius":"0.5","active_till":1893456000,"once":1,"timestamp":1700000000,"tab_id":"..",
 * "url":".."}]}. The radius is in kilometres, active_till and timestamp in seconds since epoch
 * (active_till 0 or missing: no expiry window); tab_id and url may be missing.
 */
public class PushMessageJsonParser {

    private static PushMessageJsonParser instance;

    public static synchronized PushMessageJsonParser getInstance() {
        if (instance == null) {
            instance = new PushMessageJsonParser();
        }
        return instance;
    }

    /**
     * @param geofenceEnabled whether the parsed messages take part in the geofence checks
     * @return the messages, empty when the answer has none
     */
    public List<BZMessageEntity> parseGeofenceNotifications(JSONObject json, boolean geofenceEnabled) throws JSONException {
        List<BZMessageEntity> messages = new ArrayList<BZMessageEntity>();
        JSONArray geofence = json.optJSONArray("geofence");
        if (geofence == null) {
            return messages;
        }
        for (int i = 0; i < geofence.length(); i++) {
            JSONObject item = geofence.getJSONObject(i);
            BZMessageEntity message = new BZMessageEntity();
            message.setId(item.getString("id"));
            message.setTitle(item.optString("title"));
            message.setLatitude(item.optString("latitude"));
            message.setLongitude(item.optString("longitude"));
            message.setRadius(item.optString("radius"));
            message.setActiveTill(item.optLong("active_till") * 1000);
            message.setGeofencePushNoteOnce(item.optInt("once") == 1);
            message.setTimeStamp(item.optLong("timestamp"));
            message.setTabId(item.optString("tab_id", null));
            message.setUrl(item.optString("url", null));
            message.setGeofenceEnabled(geofenceEnabled);
            messages.add(message);
        }
        return messages;
    }
}
