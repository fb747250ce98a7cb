package com.prisalor.layout;

import com.prisalor.BzEnvironment;

/**
 * Build settings; a real build generates this class.
 */
public final class BuildConfig {
    /**
     * The endpoints of the CUSTOM environment: this machine's CMS stand-in.
     */
    public static final BzEnvironment.Endpoints CUSTOM_ENDPOINTS =
            new BzEnvironment.Endpoints("http://localhost:1234/", "http://localhost:1234/analytics");
}
