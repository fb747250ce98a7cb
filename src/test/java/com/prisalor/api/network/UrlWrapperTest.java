/*
 * Checks that UrlWrapper's host follows the chosen BzEnvironment. The default settings give LOCAL
 * on localhost:1234, and each call to setDynamicEndpoints changes what DYNAMIC reports.
 */
package com.prisalor.api.network;

import static org.junit.Assert.assertEquals;

import com.prisalor.BzEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlWrapperTest {

    @Test
    public void environmentDecidesTheHost() {
        // the shipped settings name LOCAL, the CMS stand-in on this machine
        assertEquals(BzEnvironment.LOCAL, UrlWrapper.getInstance().getEnvironment());
        assertEquals("http://localhost:1234/", UrlWrapper.getInstance().getHost());

        UrlWrapper.getInstance().setDynamicEndpoints(new BzEnvironment.Endpoints("http://127.0.0.1:8080/", null));
        assertEquals("http://127.0.0.1:8080/", BzEnvironment.DYNAMIC.getCmsBaseUrl());
        // A second call replaces the first endpoints, so DYNAMIC now reports the new port.
        UrlWrapper.getInstance().setDynamicEndpoints(new BzEnvironment.Endpoints("http://127.0.0.1:8081/", null));
        assertEquals("http://127.0.0.1:8081/", BzEnvironment.DYNAMIC.getCmsBaseUrl());

        // CUSTOM is not affected by the dynamic endpoints and still reports the local host.
        assertEquals("http://localhost:1234/", BzEnvironment.CUSTOM.getCmsBaseUrl());
    }
}
