/*
 * Drives ConsentTakeEmailFragment inside a CommonBackgroundFragmentActivity against the CMS server
 * that CmsServerTest runs on port 1234. Each test types an address, submits it and waits on the
 * main looper for the email-sent view. It then checks how the fragment polls for parent approval.
 * Approval is granted by fetching the server's approve URL directly, after which the activity
 * finishes with RESULT_OK. An error answer leaves the form in place, and recreating the activity
 * keeps the sent state.
 */
package com.prisalor.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app_pmuwc.layout.R;
import com.prisalor.CmsServerTest;
import com.prisalor.common.activities.CommonBackgroundFragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentTakeEmailFragmentTest extends CmsServerTest {
    private ActivityController<CommonBackgroundFragmentActivity> controller;
    private Activity activity;

    /**
     * Opens the host activity with the fragment named in the intent. It checks that the submit
     * button is disabled for an incomplete address and enabled for the given one, then clicks it.
     * controller and activity are kept for the test's later steps.
     */
    private void submit(String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBackgroundFragmentActivity.class)
                .putExtra(CommonBackgroundFragmentActivity.EXTRA_FRAGMENT, ConsentTakeEmailFragment.class.getName());
        controller = Robolectric.buildActivity(CommonBackgroundFragmentActivity.class, intent).setup();
        activity = controller.get();
        EditText etEmail = activity.findViewById(R.id.etEmail);
        View btSubmit = activity.findViewById(R.id.btSubmit);
        etEmail.setText("kid@");
        assertFalse(btSubmit.isEnabled());
        etEmail.setText(email);
        assertTrue(btSubmit.isEnabled());
        btSubmit.performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void parentApprovalFinishesWithResultOk() throws Exception {
        // A plus sign in the address must reach the CMS as typed.
        submit("kid+1@example.com");
        assertTrue(waitFor(5000, () -> visibility(R.id.vgEmailSent) == View.VISIBLE));
        assertEquals(View.GONE, visibility(R.id.vgTakeEmail));
        assertEquals(activity.getString(R.string.email_sent_title), ShadowToast.getTextOfLatestToast());
        // Without approval the screen must stay open; waitFor returning false means the activity
        // did not finish within 1.5 s.
        assertFalse(waitFor(1500, activity::isFinishing));

        // %2B is the encoded plus sign, so the server matches the same address the fragment sent.
        new URL("http://localhost:1234/approve?e=kid%2B1@example.com").openStream().close();
        assertTrue(waitFor(5000, activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void answerWithoutApprovalKeepsPolling() throws Exception {
        submit("kid+3@example.com");
        assertTrue(waitFor(5000, () -> visibility(R.id.vgEmailSent) == View.VISIBLE));
        // for a while the server answers the poll without parent_approved
        server.stop();
        int[] polls = {0};
        // A bare HttpServer takes the port just freed and answers every request with the fixed
        // 11-byte body {"error":0}. polls counts the fragment's requests, proving it keeps polling
        // instead of finishing.
        HttpServer odd = HttpServer.create(new InetSocketAddress("localhost", 1234), 0);
        odd.createContext("/", exchange -> {
            polls[0]++;
            exchange.sendResponseHeaders(200, 11);
            exchange.getResponseBody().write("{\"error\":0}".getBytes());
            exchange.close();
        });
        odd.start();
        assertTrue(waitFor(5000, () -> polls[0] > 0));
        odd.stop(0);
        // The static field is reassigned so that the class-level stop in CmsServerTest reaches
        // this new instance.
        server = CmsServer.start(1234);
        // Two requests to the restarted server, gdpr.php with action=3 and then approve, are
        // enough for the fragment's next poll to finish the activity.
        new URL("http://localhost:1234/gdpr.php?action=3&e=kid%2B3@example.com").openStream().close();
        new URL("http://localhost:1234/approve?e=kid%2B3@example.com").openStream().close();
        assertTrue(waitFor(5000, activity::isFinishing));
    }

    @Test
    public void recreatedScreenKeepsEmailSent() throws Exception {
        submit("kid+2@example.com");
        assertTrue(waitFor(5000, () -> visibility(R.id.vgEmailSent) == View.VISIBLE));
        // recreate() destroys and rebuilds the activity as on a configuration change. The restored
        // screen must still show the sent view, with exactly one fragment attached.
        activity = controller.recreate().get();
        assertEquals(View.VISIBLE, visibility(R.id.vgEmailSent));
        assertEquals(View.GONE, visibility(R.id.vgTakeEmail));
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void errorAnswerLeavesForm() throws Exception {
        // The stand-in answers {"error":1} for a domain under the reserved .invalid TLD.
        submit("kid@example.invalid");
        // A false result means the sent view never appeared within 1.5 s.
        assertFalse(waitFor(1500, () -> visibility(R.id.vgEmailSent) == View.VISIBLE));
        assertEquals(View.VISIBLE, visibility(R.id.vgTakeEmail));
    }
}
