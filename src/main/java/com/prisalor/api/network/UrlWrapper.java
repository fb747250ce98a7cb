package com.prisalor.api.network;

import com.prisalor.BzEnvironment;
import com.prisalor.app.AppCore;

/**
 * Gives the server URLs of the environment that the app settings name.
 */
public class UrlWrapper {
    private static UrlWrapper instance;

    private BzEnvironment.Endpoints mDynamicEndpoints;

    public static synchronized UrlWrapper getInstance() {
        if (instance == null) {
            instance = new UrlWrapper();
        }
        return instance;
    }

    public BzEnvironment getEnvironment() {
        return BzEnvironment.valueOf(AppCore.getInstance().getAppSettings().getEnvironment());
    }

    /**
     * The CMS base URL, ending with a slash.
     */
    public String getHost() {
        return getEnvironment().getCmsBaseUrl();
    }

    /**
     * The endpoints that the DYNAMIC environment reads.
     */
    public BzEnvironment.Endpoints getDynamicEndpoints() {
        return mDynamicEndpoints;
    }

    public void setDynamicEndpoints(BzEnvironment.Endpoints dynamicEndpoints) {
        mDynamicEndpoints = dynamicEndpoints;
    }
}
