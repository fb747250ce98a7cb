package com.prisalor.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prisalor.CmsServerTest;
import com.prisalor.app.AppCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BZMessageRegistrationTest extends CmsServerTest {
    @Test
    public void postDeviceTokenReplacesStoredGeofenceMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BZMessageEntity gone = new BZMessageEntity();
        gone.setId("55");
        gone.setGeofenceEnabled(true);
        BZMessageDatabase.getInstance().addMessage(gone);

        String appCode = AppCore.getInstance().getAppSettings().getAppCode();
        // The test expects a non-null result when the second argument is null.
        assertNotNull(BZMessageHandler.getInstance(app).postDeviceToken(appCode, null));

        List<String> ids = new ArrayList<>();
        // With these flags the database is expected to list the geofence messages.
        for (BZMessageEntity message : BZMessageDatabase.getInstance().getMessages(true, false)) {
            ids.add(message.getId());
        }
        // The ids are sorted because the test does not rely on the database's order.
        Collections.sort(ids);
        // the messages of stubs/server/data/geofence.json
        assertEquals(Arrays.asList("101", "102"), ids);
        assertTrue(server.deviceTokens().contains(AppCore.getInstance().getAppSettings().getDeviceToken(app)));
    }
}
