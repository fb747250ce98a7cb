/*
 * Builds a form of the app code, this device's token, the action and, when an entity is given, its
 * type and value. It posts the form to the current environment's analytics URL through
 * AppHttpUtils in the background. The outcome only reaches the log, so a caller learns nothing of
 * success or failure.
 */
package com.prisalor.analytics;

import android.content.Context;
import android.util.Log;

import com.prisalor.api.network.AppHttpUtils;
import com.prisalor.api.network.UrlWrapper;
import com.prisalor.app.AppCore;
import com.prisalor.app.AsyncCallback;
import com.prisalor.common.entities.AnalyticEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports user actions to the analytics server of the environment in use.
 */
public class AppAnalytics {
    private static final String TAG = AppAnalytics.class.getSimpleName();

    /**
     * Posts the action in the background; a failure is only logged.
     */
    public static void sendAction(Context context, String action, AnalyticEntity entity) {
        // A LinkedHashMap keeps insertion order, so the posted body lists the fields in the order
        // they are put here.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("app_code", AppCore.getInstance().getAppSettings().getAppCode());
        params.put("devToken", AppCore.getInstance().getAppSettings().getDeviceToken(context));
        params.put("action", action);
        if (entity != null) {
            params.put("data_type", entity.dataType);
            params.put("data", entity.data);
        }
        // This is a full URL, so the last argument is false and AppHttpUtils adds no CMS host; the
        // null key means no Signature-Key header is sent.
        String url = UrlWrapper.getInstance().getEnvironment().getAnalyticsBaseUrl();
        AppHttpUtils.executePostRequest(url, params, null, new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                Log.d(TAG, "action sent: " + action);
            }

            @Override
            public void onError(String errorMessage, Throwable e) {
                Log.w(TAG, "action not sent: " + action + ", " + errorMessage);
            }
        }, false);
    }
}
