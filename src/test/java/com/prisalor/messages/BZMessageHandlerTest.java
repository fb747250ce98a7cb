/*
 * Exercises the push message handler under Robolectric with the app treated as backgrounded. A
 * receiver registered in setUp collects every message-list update broadcast, and each test checks
 * those updates together with system notifications and rows in the message database. The geofence
 * and proximity tests feed GPS fixes through the shadow location manager using fix, which first
 * advances the main looper past the finder's one-minute limit. One test clears the handler
 * singleton by reflection so that a new handler is built.
 */
package com.prisalor.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.prisalor.CmsServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.prisalor.app.AppCore;
import com.prisalor.push.PushMessageReceiver;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BZMessageHandlerTest {
    private Application app;
    private NotificationManager notifications;
    /**
     * Holds each broadcast message in arrival order, and the tests assert on both its count and
     * its order.
     */
    private final List<BZMessageEntity> updates = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // no running process in front: the app is in the background
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each update broadcast carries the message as a serializable extra, so the tests
                // can compare ids and titles with the stored rows.
                updates.add((BZMessageEntity) intent.getSerializableExtra(BZMessageHandler.NOTIFICATION_MESSAGE));
            }
        }, new IntentFilter(BZMessageHandler.MESSAGE_ACTION_UPDATE_MESSAGE_LIST), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void pushInBackgroundIsNotifiedStoredAndBroadcast() throws Exception {
        // The push text holds the title before ";;;" and key=value flags after it, and the test
        // expects the title "Concert tonight".
        new PushMessageReceiver().onReceive(app, new Intent(BZMessageHandler.MESSAGE_ACTION_HANDLE_PUSH)
                .putExtra("message", "Concert tonight;;;id=41"));
        // The broadcast can arrive after onReceive returns, so the test polls until exactly one
        // update is present.
        waitFor(() -> updates.size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Concert tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        BZMessageEntity stored = BZMessageDatabase.getInstance().getMessages(false, false).get(0);
        assertEquals("Concert tonight", stored.getTitle());
        assertTrue(stored.isNew());
        // The broadcast message and the stored row are expected to carry the same id.
        assertEquals(stored.getId(), updates.get(0).getId());
    }

    @Test
    public void samePushIdTwiceIsShownOnce() throws Exception {
        BZMessageHandler handler = BZMessageHandler.getInstance(app);
        // Id 7 is sent twice and the assertions below expect only its first copy to produce an
        // update.
        handler.onReceive("Sale;;;id=7");
        handler.onReceive("Sale;;;id=7");
        handler.onReceive("News;;;id=8");
        // the pushes are handled in order, so News comes right after the first Sale
        waitFor(() -> updates.size() >= 2);
        assertEquals("Sale", updates.get(0).getTitle());
        assertEquals("News", updates.get(1).getTitle());
    }

    @Test
    public void enteringGeofenceNotifiesOnceWithin30Minutes() throws Exception {
        BZMessageEntity area = new BZMessageEntity();
        area.setId("900");
        area.setTitle("Museum night");
        area.setLatitude("52.52");
        area.setLongitude("13.405");
        // A fix 0.001 degrees of latitude away (about 111 m) is expected to count as inside this
        // area, while one 0.08 degrees away (about 8.9 km) is expected to count as outside.
        area.setRadius("0.5");
        // Keeps the area active for one hour from now (3600000 ms), which is longer than the test
        // runs.
        area.setActiveTill(System.currentTimeMillis() + 3600000);
        area.setGeofenceEnabled(true);
        BZMessageDatabase.getInstance().addMessage(area);
        // a handler made in an earlier test listens to that test's location finder
        Field instance = BZMessageHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes getInstance on the next line build a new handler
        // for this test.
        instance.set(null, null);
        BZMessageHandler.getInstance(app);

        // Entering the area gives one update and a notification whose id is the message id, 900.
        fix(52.521, 13.405);
        assertEquals(1, updates.size());
        assertEquals("Museum night", shadowOf(notifications).getNotification(900)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Leaving and then re-entering takes only about two minutes of looper time at 61 seconds a
        // fix, which is well inside 30 minutes, so the update count stays at 1.
        fix(52.6, 13.405);
        fix(52.5205, 13.405);
        assertEquals(1, updates.size());
    }

    @Test
    public void proximityPointWithinRadiusIsStoredOnceAndListedWithoutNotification() throws Exception {
        // Starting the finder and taking a fix gives the handler a current position to measure the
        // point against.
        AppCore.getInstance().getLocationFinder().startSearching();
        fix(48.85, 2.35);
        BZMessageHandler handler = BZMessageHandler.getInstance(app);
        // The point is 0.001 degrees north of the fix, about 111 m, and is sent twice with id 950:
        // two updates are expected but only one stored row, and no notification.
        handler.checkAndSendForPoint(app, "Cafe", "Coffee nearby", point("950", "48.851"));
        handler.checkAndSendForPoint(app, "Cafe", "Coffee nearby", point("950", "48.851"));
        waitFor(() -> updates.size() == 2);
        assertEquals(1, BZMessageDatabase.getInstance().getMessages(false, true).size());
        assertEquals("950", updates.get(1).getId());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // 48.9 is 0.05 degrees north of the fix, about 5.6 km, and the test expects it to give
        // neither an update nor a stored row.
        handler.checkAndSendForPoint(app, "Far", "Far away", point("951", "48.9"));
        // The bounded wait gives the far point time to produce an update, which the next lines
        // expect never arrives.
        waitFor(1000, () -> updates.size() > 2);
        assertEquals(2, updates.size());
        assertEquals(1, BZMessageDatabase.getInstance().getMessages(false, true).size());
    }

    private static BZMessageEntity point(String id, String latitude) {
        BZMessageEntity point = new BZMessageEntity();
        point.setId(id);
        point.setTitle("Coffee nearby");
        point.setLatitude(latitude);
        point.setLongitude("2.35");
        point.setRadius("0.5");
        point.setProximityPushNoteReach(true);
        return point;
    }

    private void fix(double latitude, double longitude) {
        // LocationFinder takes at most one update a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The fix is stamped with the current wall clock and elapsed realtime, with 10 m accuracy.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Running the callbacks posted to the main looper makes the fix's effects visible to the
        // assertions right after fix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campaignFlagOneChecksCampaignOnResume() {
        // The test expects the cmp=1 flag to set the campaign-on-resume state before onReceive
        // returns, so it does not wait.
        BZMessageHandler.getInstance(app).onReceive("Rate us;;;cmp=1");
        assertTrue(AppCore.getInstance().isCheckCampaignOnResume());
    }
}
