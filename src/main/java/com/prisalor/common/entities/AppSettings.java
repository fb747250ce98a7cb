/*
 * Parses the settings JSON bundled as a raw resource into immutable fields read through getters,
 * plus the nested UiSettings. load reads the whole resource, decodes it as UTF-8 and hands it to
 * the constructor. A missing or malformed file ends in IllegalStateException, so AppCore's
 * construction fails rather than going on with partial settings. getDeviceToken is the only part
 * with state outside the JSON: a random id kept in SharedPreferences.
 */
package com.prisalor.common.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.app_pmuwc.layout.R;
import com.prisalor.model.UiSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * The app's settings, shipped with it in res/raw/settings.json.
 */
public class AppSettings {
    private static final String PREF_DEVICE_TOKEN = "device_token";

    private final String appCode;
    private final String environment;
    private final String tabText;
    private final boolean showText;
    private final String serverTimezone;
    private final boolean materialNotificationIcon;
    private final String pushTokenUrl;
    private final String tokenRegistrationUrl;
    private final String locationUpdateUrl;
    private final String homeLayout;
    private final int homeRows;
    private final int homeColumns;
    private final UiSettings uiSettings;

    /**
     * Required keys use getString, getBoolean and getInt, which throw JSONException when a key is
     * absent or can't be converted. Only the three URL keys use optString and take a default
     * instead.
     */
    AppSettings(JSONObject json) throws JSONException {
        appCode = json.getString("app_code");
        environment = json.getString("environment");
        tabText = json.getString("tab_text");
        showText = json.getBoolean("show_text");
        serverTimezone = json.getString("server_timezone");
        materialNotificationIcon = json.getBoolean("material_notification_icon");
        pushTokenUrl = json.optString("push_token_url");
        tokenRegistrationUrl = json.optString("token_registration_url");
        locationUpdateUrl = json.optString("location_update_url");
        homeLayout = json.getString("home_layout");
        homeRows = json.getInt("home_rows");
        homeColumns = json.getInt("home_columns");
        // The "ui" key must hold an object; UiSettings reads its fields.
        uiSettings = new UiSettings(json.getJSONObject("ui"));
    }

    public static AppSettings load(Context context) {
        // try-with-resources closes the stream on every path, including a parse failure.
        try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads is still decoded whole.
            return new AppSettings(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The app settings can't be read", e);
        }
    }

    public String getAppCode() {
        return appCode;
    }

    /**
     * The name of a BzEnvironment constant.
     */
    public String getEnvironment() {
        return environment;
    }

    public String getTabText() {
        return tabText;
    }

    public boolean isShowText() {
        return showText;
    }

    public String getServerTimezone() {
        return serverTimezone;
    }

    public boolean useMaterialNotificationIcon() {
        return materialNotificationIcon;
    }

    /**
     * The id this device registers with the server, made once and kept.
     */
    public synchronized String getDeviceToken(Context context) {
        // Synchronized on this instance so two first calls don't each create and store a different
        // token.
        SharedPreferences preferences = context.getSharedPreferences(AppSettings.class.getSimpleName(), Context.MODE_PRIVATE);
        String token = preferences.getString(PREF_DEVICE_TOKEN, null);
        if (token == null) {
            // A random UUID of 36 characters with hyphens. It changes only if this preferences
            // file is cleared.
            token = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    public String getLocationUpdateURL() {
        return locationUpdateUrl;
    }

    public String getPushTokenUrl() {
        return pushTokenUrl;
    }

    public String getTokenRegistrationURL() {
        return tokenRegistrationUrl;
    }

    /**
     * HOME_PART for the rows of tabs, or Tags.MENUDRAWER_GRID_VIEW / MENUDRAWER_LIST_VIEW.
     */
    public String getHomeLayout() {
        return homeLayout;
    }

    public int getHomeRows() {
        return homeRows;
    }

    public int getHomeColumns() {
        return homeColumns;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
