package com.prisalor.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.prisalor.messages.BZMessageHandler;

/**
 * The Application: creates AppCore, registers the notification channel that BZMessageHandler
 * names and posts the device token to the server once the app starts.
 */
public class CoreApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static CoreApplication instance;
    private int mStartedActivities;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppCore.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Channel ID",
                    getString(com.app_pmuwc.layout.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        registerActivityLifecycleCallbacks(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BZMessageHandler.getInstance(CoreApplication.this)
                        .postDeviceToken(AppCore.getInstance().getAppSettings().getAppCode(), null);
            }
        }).start();
    }

    /**
     * Called when the first activity starts, and by a push that asks to refresh a running app:
     * runs the campaign check a push left pending and fetches the tabs if there are none.
     */
    public void onBecameForeground() {
        AppCore core = AppCore.getInstance();
        if (core.isCheckCampaignOnResume()) {
            core.setCheckCampaignOnResume(false);
            sendBroadcast(new Intent(BZMessageHandler.MESSAGE_ACTION_CHECK_CAMPAGIN));
        }
        core.downloadTabsIfEmpty();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivities++ == 0) {
            onBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
