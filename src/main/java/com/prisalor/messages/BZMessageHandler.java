/*
 * Turns incoming push text and stored location-bound messages into Android notifications and
 * message-list updates. onReceive hands the raw text to checkAndSendNotification, which splits it
 * at ";;;" into a visible title and a tagged tail. It then routes the push to de-duplicated
 * storage, a campaign check or plain display, and each route ends in the sendNotification chain.
 * That chain posts a system notification only while the app is in the background, and otherwise
 * just stores the message and broadcasts a list update. The single shared instance registers a
 * location listener at construction, and that listener re-runs checkGeofenceMessages after enough
 * movement, throttling repeats through per-message shared-preference values; postLocation and
 * postDeviceToken store the geofence messages from a server reply and trigger the same check.
 */
package com.prisalor.messages;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.prisalor.analytics.AppAnalytics;
import com.prisalor.api.network.AppHttpUtils;
import com.prisalor.app.AppCore;
import com.prisalor.app.AsyncCallback;
import com.prisalor.app.CoreApplication;
import com.prisalor.common.entities.AnalyticEntity;
import com.prisalor.common.entities.AppSettings;
import com.prisalor.constants.AppConstants;
import com.prisalor.main.MainActivity;
import com.prisalor.membership.MembershipManager;
import com.prisalor.push.PushMessageJsonParser;
import com.prisalor.storage.StorageException;
import com.prisalor.utils.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gu.toolargetool.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. The Context passed to the latest getInstance call is used for broadcasts
 * and system services, and geofence work is synchronized on this instance.
 */
public class BZMessageHandler implements AppConstants {
    private static final String TAG = BZMessageHandler.class.getSimpleName();

    /**
     * Compared with Location.distanceTo, which returns meters, so a new position must be more than
     * 100 m from the last saved one to re-run the geofence check.
     */
    private static final int GEO_FENCING_MIN_DISTANCE = 100; // in meters
    private static final String GEO_FENCING_ENABLED = "gf=1";
    /**
     * 30 minutes in milliseconds, 1,800,000. It is the minimum gap between leaving a geofence and
     * being notified for it again.
     */
    private static final long IGNORE_SPAM_MESSAGE_IN_TIME = 30 * 60 * 1000;

    /**
     * These values are the single digit read just after "cmp" in a push tail. 1 defers the
     * campaign check to the next resume, and 2 runs it at once when possible.
     */
    private static final int CAMPAIGN_FLAG_HAS_PENDING_REVIEWS = 1;
    private static final int CAMPAIGN_FLAG_LOAD_REVIEW_NOW = 2;

    // notification message keys
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String OPEN_PAGE_FROM_NOTIFICATION = "OPEN_PAGE_FROM_NOTIFICATION";

    // broadcast actions
    public static final String MESSAGE_ACTION_UPDATE_MESSAGE_LIST = "message_action_update_message_list";
    /**
     * Broadcast by checkCampaignNow so a foreground screen can run the campaign check immediately.
     */
    public static final String MESSAGE_ACTION_CHECK_CAMPAGIN = "message_action_check_campaign";
    public static final String MESSAGE_ACTION_HANDLE_PUSH = "handle_push_message";

    private static BZMessageHandler instance;
    private String mMessageTabId;
    private Context mContext;

    private LocationListener mLocationListener;
    /**
     * Location at which the last geofence check ran. The listener reads and replaces it only while
     * holding this instance's monitor.
     */
    private Location mLastSavedLocation;

    private static AsyncCallback<String> localCallback;

    /**
     * Registers the listener with the shared location finder before the first geofence pass, so
     * later position changes keep re-checking. The initial pass runs with the given context before
     * getInstance publishes the instance.
     */
    private BZMessageHandler(Context context) {
        this.mContext = context;
        this.mLocationListener = getLocationListener();

        AppCore.getInstance().getLocationFinder().addLocationListener(mLocationListener);
        checkGeofenceMessages(false);
    }

    /**
     * Creates the instance on the first call only, but every call replaces the stored context. An
     * Activity passed here is therefore used for all later broadcasts until another call swaps it;
     * postLocation and postDeviceToken pass the application context back in.
     */
    public static synchronized BZMessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BZMessageHandler(context);
        }

        instance.mContext = context;
        return instance;
    }

    /**
     * Computes the haversine great-circle distance on a sphere of 6367.44 km. It converts both
     * points to radians and computes a = sin²(dLat/2) + cos(lat)·cos(myLat)·sin²(dLon/2), then c =
     * 2·asin(√a). The result passes when the distance in km is within the radius plus 2 km; points
     * 1 km apart with radius 0.5 pass because 1 <= 2.5.
     */
    private static boolean isInArea_deprecated(double lat, double lon, double myLat, double myLon, double radius) {
        double R = 6367.4446571225; // radius of earth in km
        double dLat = (myLat * Math.PI / 180 - lat * Math.PI / 180);
        double dLon = (myLon * Math.PI / 180 - lon * Math.PI / 180);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat * Math.PI / 180)
                * Math.cos(myLat * Math.PI / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = c * R;
        return distance <= radius + 2;
    }

    /**
     * Uses Location.distanceTo, which gives meters, so the radius is read as kilometers and
     * multiplied by 1000. A message radius of "0.5" therefore means a 500 m circle around the
     * message point.
     */
    private static boolean isInArea(double lat, double lon, double myLat, double myLon, double radius) {
        Location currentLocation = new Location("");
        currentLocation.setLatitude(lat);
        currentLocation.setLongitude(lon);

        Location rangeLocation = new Location("");
        rangeLocation.setLatitude(myLat);
        rangeLocation.setLongitude(myLon);

        return currentLocation.distanceTo(rangeLocation) <= radius * 1000;
    }

    public void setMessageTabId(final String messageTabId) {
        this.mMessageTabId = messageTabId;
    }

    /**
     * This method is used for received notification display
     *
     * @param message the push message text
     */
    public void onReceive(final String message) {
        // Messages that StringUtils.isNotEmpty rejects are dropped with no notification and no
        // storage.
        if (StringUtils.isNotEmpty(message)) {
            checkAndSendNotification(mContext, message);
        }
    }

    /**
     * Sends the check broadcast only when isAppForground sees this app on top. Otherwise it sets a
     * flag on AppCore, so the check runs on the next resume instead of being lost.
     */
    private void checkCampaignNow() {
        if (isAppForground()) {
            Intent intent = new Intent(MESSAGE_ACTION_CHECK_CAMPAGIN);
            mContext.sendBroadcast(intent);
        } else {
            checkCampaignOnResumeLater();
        }
    }

    private void checkCampaignOnResumeLater() {
        AppCore.getInstance().setCheckCampaignOnResume(true);
    }


    /**
     * Reads only the first entry of the running-process list. The app counts as foreground when
     * that entry has IMPORTANCE_FOREGROUND and its process name equals this package name; a null
     * or empty list counts as background.
     */
    private boolean isAppForground() {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null && procInfos.size() != 0) {
            RunningAppProcessInfo topRunningProcess = procInfos.get(0);
            result = topRunningProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && topRunningProcess.processName.equals(mContext.getPackageName());
        }
        return result;
    }

    /**
     * Default entry point: a tap on the notification opens the message tab, and the message is
     * stored.
     */
    final void sendNotification(final Context context, final String message, final BZMessageEntity item) {
        sendNotification(context, message, item, true);
    }

    /**
     * Keeps storage on while letting the caller choose whether a tap opens the message tab.
     */
    private void sendNotification(final Context context, final String message, final BZMessageEntity item, final boolean isMessageTab) {
        sendNotification(context, message, item, isMessageTab, true);
    }

    private void sendNotification(final Context context, final String message, final BZMessageEntity item, final boolean isMessageTab, final boolean saveNotification) {
        // A system notification is posted only in the background. In the foreground, the stored
        // message and the broadcast are the only visible effects.
        if (!isAppForground()) {
            // The fallback notification id is epoch seconds, and a numeric item id replaces it. An
            // item with id "17" reuses notification slot 17 and replaces an earlier notification
            // there; a non-numeric id is logged and the seconds value is kept.
            int id = (int) (System.currentTimeMillis() / 1000);
            if (item != null && item.getId() != null) {
                try {
                    id = Integer.parseInt(item.getId());
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);

                }
            }
            Notification notification = buildNotification(context, context.getString(R.string.app_name), message, item, isMessageTab);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);

            //send analytic info
            AnalyticEntity entity = new AnalyticEntity();
            // The analytics event carries the notification id as its string data.
            entity.dataType = String.class.getSimpleName();
            entity.data = String.valueOf(id);
            AppAnalytics.sendAction(context, "receivedNotification", entity);
        }

        BZMessageEntity messageItem;
        // With no item, a fresh entity is built from the text. Its id comes from epoch
        // milliseconds and its timestamp is in epoch seconds.
        if (item == null) {
            messageItem = new BZMessageEntity();
            messageItem.setTitle(message);
            messageItem.setId(String.valueOf(System.currentTimeMillis()));
            messageItem.setTimeStamp(new Date().getTime() / 1000);

        } else {
            messageItem = item;
            // Marking a geofence message as appeared is what lets the once-only option in
            // checkAndSendForGeofence suppress later entries.
            if (messageItem.isGeofenceEnabled()) {
                messageItem.setGeofenceMessageAppeared(true);
            }
        }

        // save message item
        if (saveNotification) {
            try {
                // Delete-then-add replaces any stored copy of the same message and resets it to
                // not deleted and new. A StorageException is only logged, and the broadcast still
                // goes out.
                BZMessageDatabase.getInstance().deleteMessage(messageItem);
                messageItem.setDeleted(false);
                messageItem.setIsNew(true);
                BZMessageDatabase.getInstance().addMessage(messageItem);
            } catch (StorageException e) {
                ThrowableExtension.printStackTrace(e);

            }
            // The list-update broadcast carries the same extras as the tap intent, so receivers
            // can open or refresh the message in place.
            final Intent intent = new Intent(MESSAGE_ACTION_UPDATE_MESSAGE_LIST);
            buildNotificationIntent(intent, messageItem, isMessageTab);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Fills the given intent in place and returns it. The message goes under NOTIFICATION_MESSAGE,
     * and a second copy under RICH_PUSH_PROPERTY is added only when the item has a tab id or URL.
     * A null item gives a null NOTIFICATION_MESSAGE extra and no rich-push extra.
     */
    private Intent buildNotificationIntent(Intent intent, BZMessageEntity notificationItem, boolean isMessageTab) {
        intent.putExtra(OPEN_PAGE_FROM_NOTIFICATION, true);
        intent.putExtra(NOTIFICATION_MESSAGE, notificationItem);
        intent.putExtra("OPEN_MESSAGE_TAB_PROPERTY", isMessageTab);
        if (notificationItem != null
                && (StringUtils.isNotEmpty(notificationItem.getTabId()) || StringUtils.isNotEmpty(notificationItem.getUrl()))) {
            intent.putExtra("RICH_PUSH_PROPERTY", notificationItem);
        }
        return intent;
    }

    private Notification buildNotification(final Context context,
                                           final String title, final String text, final BZMessageEntity notificationItem, boolean isMessageTab) {
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        Intent intent = buildNotificationIntent(new Intent(context, MainActivity.class), notificationItem, isMessageTab);

        // The request code is the current time masked to its low 28 bits, a non-negative int that
        // changes every millisecond. A new code keeps FLAG_UPDATE_CURRENT from overwriting the
        // extras of an earlier pending notification that holds a different code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xFFFFFFF), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        // Both branches use the version-dependent small icon, and only the non-material branch
        // adds the colored app icon as the large icon.
        if (AppCore.getInstance().getAppSettings().useMaterialNotificationIcon()) {
            notificationBuilder.setSmallIcon(getAppNotificationIcon());
        } else {
            notificationBuilder.setSmallIcon(getAppNotificationIcon());
            notificationBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), com.app_pmuwc.layout.R.drawable.icon_icon));
        }


        // The big-text style shows the whole message when the notification is expanded, rather
        // than only the truncated content line.
        Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
        textStyle.bigText(text);


        notificationBuilder.setStyle(textStyle);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setVibrate(new long[0]);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Channel ids are read only from Android O on, and the notification is routed to the
        // channel registered under this id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("Channel ID");
        }
        notificationBuilder.build();
        return notificationBuilder.build();
    }

    /**
     * Lollipop and later get the icon_white_icon drawable, and earlier versions get icon_icon.
     */
    private int getAppNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? com.app_pmuwc.layout.R.drawable.icon_white_icon : com.app_pmuwc.layout.R.drawable.icon_icon;
    }

    /**
     * Expects s to contain ";;;", which checkAndSendNotification checks before calling; the title
     * is the text before it. One character is read after "cmp" plus one separator: for
     * "Review;;;cmp=2", secretPart is "cmp=2", startIdx is 4, and flags 2 triggers
     * checkCampaignNow. A non-digit or too-short tail throws, is only logged, and skips the
     * campaign action.
     */
    final void processCampaginNotificationMessage(final Context context, final String s, final BZMessageEntity messageItem) {
        int idx = s.indexOf(";;;");
        String secretPart = s.substring(idx + 3);
        try {
            int startIdx = secretPart.indexOf("cmp") + "cmp".length() + 1;
            String val = secretPart.substring(startIdx, startIdx + 1);
            int flags = Integer.valueOf(val);
            if (flags == CAMPAIGN_FLAG_HAS_PENDING_REVIEWS) {
                checkCampaignOnResumeLater();
            } else if (flags == CAMPAIGN_FLAG_LOAD_REVIEW_NOW) {
                checkCampaignNow();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }

        if (messageItem != null) {
            try {
                BZMessageDatabase.getInstance().deleteMessage(messageItem);
                messageItem.setDeleted(false);
                // The given message is stored again as not new, so a campaign push does not show
                // up as unread.
                messageItem.setIsNew(false);
                BZMessageDatabase.getInstance().addMessage(messageItem);
            } catch (StorageException e) {
                ThrowableExtension.printStackTrace(e);

            }
        }
        // saveNotification is false here. The title appears as a system notification only in the
        // background, and nothing is stored or broadcast.
        sendNotification(context, s.substring(0, idx), null, false, false);
    }

    /**
     * Splits the push at the first ";;;", and text without that separator is shown as is.
     * Otherwise the tail is tested in order for "id", "cmp", "skipMessagesNavigation" and "la";
     * the first match picks the route, and a tail matching none is dropped. For "Sale
     * today;;;id=42", idx is 10, secretPart is "id=42" and pushId is "42".
     */
    private void checkAndSendNotification(final Context context, final String s) {
        final String id = "id";

        int idx = s.indexOf(";;;");
        if (idx != -1) {
            String secretPart = s.substring(idx + 3);
            int pushIdPart = secretPart.indexOf(id);
            if (pushIdPart != -1) {
                // The push id is everything after "id" and one separator character, up to the end
                // of the tail.
                final String pushId = secretPart.substring(pushIdPart + id.length() + 1);
                // The lookup and insert run on a background thread, so sendNotification is also
                // called off the main thread here. A push whose id is already saved is ignored, so
                // a repeated delivery neither notifies nor stores again.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        DBHelper.PushNotificationDBItem item =
                                AppCore.getInstance().getDbHelper().fetchNotificationById(pushId);
                        if (item == null) {
                            AppCore.getInstance().getDbHelper().savePushNotification(new DBHelper.PushNotificationDBItem(
                                    s.substring(0, idx),
                                    s, pushId));
                            sendNotification(context, s.substring(0, idx), null);
                            AppCore.getInstance().downloadTabsIfEmpty();
                        }
                        return null;
                    }
                }.execute();
            } else {
                if (secretPart.contains("cmp")) {
                    processCampaginNotificationMessage(context, s, null);
                } else if (secretPart.contains("skipMessagesNavigation")) {
                    String title = s.substring(0, idx);
                    // In the foreground, the application's foreground callback runs instead of a
                    // notification. In the background, the notification is built so that a tap
                    // does not open the message tab.
                    if (isAppForground()) {
                        CoreApplication.getInstance().onBecameForeground();
                    } else {
                        sendNotification(context, title, null, false);
                    }
                } else {
                    // Only a tail containing "la" is shown, using the default message-tab
                    // behavior.
                    int geoPartIdx = secretPart.indexOf("la");
                    if (geoPartIdx != -1) {
                        sendNotification(context, s.substring(0, idx), null);
                    }
                }
            }
        } else {
            sendNotification(context, s, null);
        }
    }


    /**
     * Requires a non-null item, and returns quietly when longitude, latitude or radius is empty. A
     * non-numeric value makes parseDouble throw NumberFormatException out of this method. Nothing
     * happens when there is no current location or it lies outside the radius.
     */
    final void checkAndSendForPoint(final Context context, final String title, final String text,
                                    final BZMessageEntity item) {

        String longitude = item.getLongitude();
        String latitude = item.getLatitude();
        String radius = item.getRadius();

        if (StringUtils.checkTextFieldsOnEmpty(longitude, latitude, radius)) {
            return;
        }

        double lat = Double.parseDouble(latitude);
        double lon = Double.parseDouble(longitude);
        double areaRadius = Double.parseDouble(radius);

        Location currentLocation = AppCore.getInstance().getLocationFinder().getCurrentLocation();
        if (currentLocation != null) {
            double currentLat = currentLocation.getLatitude();
            double currentLon = currentLocation.getLongitude();
            if (isInArea(lat, lon, currentLat, currentLon, areaRadius)) {
                // Runs on a background thread. An item without the proximity-reach flag produces a
                // plain text notification stored as a new entity. A flagged item is stored only if
                // it is not already present and is announced only by broadcast, with no system
                // notification.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!item.isProximityPushNoteReach()) {
                            sendNotification(context, text, null);
                        } else {
                            BZMessageDatabase.getInstance().addMessageWithoutDuplication(item);

                            Intent intent = new Intent(MESSAGE_ACTION_UPDATE_MESSAGE_LIST);
                            buildNotificationIntent(intent, item, false);
                            context.sendBroadcast(intent);
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Builds the per-message preference key; id "17" gives "geofence_msg_17". The stored long is 0
     * before any visit, Long.MAX_VALUE after an entry has been handled, and the exit time in
     * milliseconds after leaving.
     */
    private String getPrefKeyForGeofenceMessage(BZMessageEntity msg) {
        return "geofence_msg_" + msg.getId();
    }

    final void checkAndSendForGeofence(final Context context, final String title,
                                        final BZMessageEntity item, final boolean updateMessageList) {
        // Every exception, including one from bad coordinates, is caught and logged, so one broken
        // message cannot stop the loop in checkGeofenceMessages.
        try {
            String longitude = item.getLongitude();
            String latitude = item.getLatitude();
            String radius = item.getRadius();

            if (StringUtils.checkTextFieldsOnEmpty(longitude, latitude, radius)) {
                return;
            }
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            double areaRadius = Double.parseDouble(radius);

            // With updateMessageList true, the item is written to the database before the location
            // test.
            if (updateMessageList) {
                saveMessage(item);
            }

            Location currentLocation = AppCore.getInstance().getLocationFinder().getCurrentLocation();
            if (currentLocation != null) {
                double currentLat = currentLocation.getLatitude();
                double currentLon = currentLocation.getLongitude();

                // The default of 0 makes the first entry always pass the time check, because the
                // gap from the current epoch time is far over 30 minutes.
                final long prevFlag = AppCore.getInstance().getCachingManager().getFromSharedPreferences(context,
                        getPrefKeyForGeofenceMessage(item), 0L);

                if (isInArea(lat, lon, currentLat, currentLon, areaRadius)) {

                    // While the stored value is Long.MAX_VALUE, the difference is negative, so
                    // staying inside never repeats the notification. After leaving at time T,
                    // re-entering at T+10 min gives 600,000 ms, which is under 1,800,000, so the
                    // entry is suppressed.
                    final long timePassed = System.currentTimeMillis() - prevFlag;
                    // we should show geofence message every 30 minutes, but not earlier
                    if (timePassed >= IGNORE_SPAM_MESSAGE_IN_TIME) {
                        // A once-only message that has already appeared is skipped, yet the marker
                        // below is still written.
                        if (item.isGeofencePushNoteOnce() && item.isGeofenceMessageAppeared()) {
                            Log.d(TAG, "Entered to geofence area, but its already appeared with once option: " + item.getId());
                        } else {
                            Log.d(TAG, "Entered to geofence area: " + item.getId());
                            sendNotification(context, title, item);
                        }

                        AppCore.getInstance().getCachingManager().saveInSharedPreferences(
                                context,
                                Long.MAX_VALUE,
                                getPrefKeyForGeofenceMessage(item));
                    } else {
                        Log.d(TAG, "User is in same geofence, but there is time limit to be shown again. id = " + item.getId() + ", spent time = " + timePassed);
                    }

                } else {
                    // Outside the area, a message with activeTill 0 has geofencing switched off on
                    // this object only, and nothing here writes that back. checkGeofenceMessages
                    // then stops counting it when deciding whether to start location searching.
                    if (item.getActiveTill() == 0) {
                        item.setGeofenceEnabled(false);
                    } else {
                        if (updateMessageList) {
                            AppCore.getInstance().getLocationFinder().startSearching();
                        }
                        // The first check outside after an entry replaces the marker with the exit
                        // time, which starts the 30-minute window.
                        if (prevFlag == Long.MAX_VALUE) {
                            Log.d(TAG, "User moved from 'in' to 'outside' of geofence: " + item.getId());
                            // just mark that user is outside of geofence area now
                            AppCore.getInstance().getCachingManager().saveInSharedPreferences(
                                    context,
                                    System.currentTimeMillis(),
                                    getPrefKeyForGeofenceMessage(item));
                        } else {
                            Log.d(TAG, "User is in outside of geofence: " + item.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The first pass checks each geofence-enabled message. One with a positive activeTill is
     * checked only while that epoch-millisecond time is still ahead, and expired ones are disabled
     * in memory; activeTill 0 means no expiry. Without a context, nothing is checked. The second
     * pass starts location searching if any message is still enabled.
     */
    public synchronized void checkGeofenceMessages(boolean updateMessageList) {
        boolean hasGeofenceMessages = false;

        final List<BZMessageEntity> messages = BZMessageDatabase.getInstance().getMessages(true, false);
        for (BZMessageEntity message : messages) {
            if (message.isGeofenceEnabled()) {
                if (message.getActiveTill() > 0) {
                    // if message is not valid anymore then just skip it
                    if (message.getActiveTill() > System.currentTimeMillis()) {
                        if (mContext != null) {
                            checkAndSendForGeofence(mContext, message.getTitle(), message, updateMessageList);
                        }
                    } else {
                        message.setGeofenceEnabled(false);
                    }
                } else {
                    if (mContext != null) {
                        checkAndSendForGeofence(mContext, message.getTitle(), message, updateMessageList);
                    }
                }
            }
        }

        for (BZMessageEntity message : messages) {
            if (message.isGeofenceEnabled()) {
                hasGeofenceMessages = true;
                break;
            }
        }

        if (hasGeofenceMessages) {
            // if user has geofence messages - enable location listener
            AppCore.getInstance().getLocationFinder().startSearching();
        }
    }

    /**
     * Synchronized with the geofence pass, and a storage failure is only logged.
     */
    private synchronized void saveMessage(BZMessageEntity item) {
        // save new message in database
        try {
            BZMessageDatabase.getInstance().addMessage(item);
        } catch (StorageException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns null for a null or non-live app code, when no URL is configured, or when the request
     * returns null; otherwise it returns the first object of the JSON array reply. The URL is the
     * location-update one, with the push-token URL as fallback. A LinkedHashMap posts the params
     * in insertion order.
     */
    public JSONObject postLocation(String appCode, Location location) {
        if (appCode == null) {
            return null;
        }
        JSONObject result = null;
        if (AppCore.getInstance().isAppCodeLive(appCode)) {
            Map<String, String> params = new LinkedHashMap<String, String>();

            params.put("app_code", appCode);
            params.put("ignore_loylaty_check", "1");

            params.put("device", "android");
            params.put("mobile_device", "android");

            String deviceToken = AppCore.getInstance().getAppSettings().getDeviceToken(mContext);
            params.put("devToken", deviceToken);

            // Member name and type are sent only while a membership is active.
            if (MembershipManager.getInstance().isActive()) {
                params.put("user", MembershipManager.getInstance().getUsername());
                params.put("type", "" + MembershipManager.getInstance().getType());
            }

            // firstRun is always sent as "1" or "0", and notFirstLaunch is added only on later
            // launches.
            boolean isFirstLaunch = AppCore.getInstance().isFirstLaunched();
            params.put("firstRun", isFirstLaunch ? "1" : "0");
            if (!isFirstLaunch) {
                params.put("notFirstLaunch", "1");
            }

            try {
                AppSettings settings = AppCore.getInstance().getAppSettings();
                String pushTokenUrl = settings.getLocationUpdateURL();
                if (StringUtils.isEmpty(pushTokenUrl)) {
                    pushTokenUrl = settings.getPushTokenUrl();
                }
                if (StringUtils.isNotEmpty(pushTokenUrl)) {
                    String response = AppHttpUtils.executePostRequestSync(pushTokenUrl, params, false, null);
                    Log.d(TAG, "push response: " + response);
                    if (response != null) {
                        // The reply must be a JSON array. A JSONException is logged, and the
                        // method returns whatever result had been set by then.
                        result = JSONArrayInstrumentation.init(response).getJSONObject(0);

                        // we should update all geofence messages
                        final List<BZMessageEntity> messages = PushMessageJsonParser.getInstance().parseGeofenceNotifications(result, true);
                        BZMessageDatabase.getInstance().updateMessages(messages, true, false);

                        BZMessageHandler.getInstance(AppCore.getInstance().getAppContext()).checkGeofenceMessages(false);
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return result;
    }

    /**
     * Sends the same request as postLocation, except the loyalty flag is "0" and the URL is the
     * token-registration one, with the push-token URL as fallback. The reply is handled the same
     * way.
     */
    public JSONObject postDeviceToken(String appCode, Location location) {
        if (appCode == null) {
            return null;
        }
        JSONObject result = null;
        if (AppCore.getInstance().isAppCodeLive(appCode)) {
            Map<String, String> params = new LinkedHashMap<String, String>();

            params.put("app_code", appCode);
            params.put("ignore_loylaty_check", "0");


            params.put("device", "android");
            params.put("mobile_device", "android");

            String deviceToken = AppCore.getInstance().getAppSettings().getDeviceToken(mContext);
            params.put("devToken", deviceToken);

            if (MembershipManager.getInstance().isActive()) {
                params.put("user", MembershipManager.getInstance().getUsername());
                params.put("type", "" + MembershipManager.getInstance().getType());
            }

            boolean isFirstLaunch = AppCore.getInstance().isFirstLaunched();
            params.put("firstRun", isFirstLaunch ? "1" : "0");
            if (!isFirstLaunch) {
                params.put("notFirstLaunch", "1");
            }

            try {
                AppSettings settings = AppCore.getInstance().getAppSettings();
                String pushTokenUrl = settings.getTokenRegistrationURL();
                if (StringUtils.isEmpty(pushTokenUrl)) {
                    pushTokenUrl = settings.getPushTokenUrl();
                }
                if (StringUtils.isNotEmpty(pushTokenUrl)) {
                    String response = AppHttpUtils.executePostRequestSync(pushTokenUrl, params, false, null);
                    Log.d(TAG, "push response: " + response);
                    if (response != null) {
                        result = JSONArrayInstrumentation.init(response).getJSONObject(0);

                        // we should update all geofence messages
                        final List<BZMessageEntity> messages = PushMessageJsonParser.getInstance().parseGeofenceNotifications(result, true);
                        BZMessageDatabase.getInstance().updateMessages(messages, true, false);

                        BZMessageHandler.getInstance(AppCore.getInstance().getAppContext()).checkGeofenceMessages(false);
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return result;
    }


    /**
     * The first position always triggers a check. Later positions trigger one only when more than
     * 100 m from the last checked location, which then becomes the new reference: positions 60 m
     * and then 120 m from the reference run only the second check. Holding the instance monitor
     * keeps this in step with checkGeofenceMessages.
     */
    private LocationListener getLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (BZMessageHandler.this) {
                    if (mLastSavedLocation == null) {
                        mLastSavedLocation = location;
                        checkGeofenceMessages(false);
                    } else {
                        float distance = mLastSavedLocation.distanceTo(location);
                        if (distance > GEO_FENCING_MIN_DISTANCE) {
                            mLastSavedLocation = location;
                            checkGeofenceMessages(false);
                        }
                    }
                }
            }

            // Provider status callbacks do nothing, because only position changes drive the
            // geofence checks.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                //stub
            }

            @Override
            public void onProviderEnabled(String provider) {
                //stub
            }

            @Override
            public void onProviderDisabled(String provider) {
                //stub
            }
        };
    }
}
