package com.prisalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import cms.CmsServer;

/** Base for tests that talk to the CMS stand-in on port 1234; also the shared wait loop. */
public abstract class CmsServerTest {
    protected static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CmsServer.start(1234);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, 100 ms of its clock per try (network answers and delayed posts run
     * there), until the condition holds or millis of real time have passed; says whether it held.
     */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** As above for at most 10 s; fails the test on timeout. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", waitFor(10000, condition));
    }
}
