/*
 * Maps each server environment to a pair of base URLs, one for content management and one for
 * analytics. Each constant holds a provider, and the provider is asked for an Endpoints value on
 * every getter call. The hard-coded environments therefore build a new object each time. CUSTOM
 * returns the build-time constant, and DYNAMIC asks the UrlWrapper singleton at that moment, so it
 * picks up any change made since. Nothing is cached in the enum.
 */
package com.prisalor;

import com.prisalor.api.network.UrlWrapper;
import com.prisalor.layout.BuildConfig;

/**
 * Server environments and their endpoints
 */
public enum BzEnvironment {

    DEV(Endpoints::getDev),
    QA(Endpoints::getQA),
    UA(Endpoints::getUa),
    AWS(Endpoints::getAws),
    STAGING(Endpoints::getStaging),
    PROD(Endpoints::getProd),
    CUSTOM(Endpoints::getCustom),
    DYNAMIC(Endpoints::getDynamic),
    LOCAL(Endpoints::getLocal);

    /**
     * Functional interface so each constant can take a method reference; get is called once per
     * URL lookup.
     */
    private interface EndpointsProvider {
        Endpoints get();
    }
    /**
     * Immutable pair of base URLs. The enum reads the private fields directly, which Java allows
     * for a nested class.
     */
    public static final class Endpoints {
        private final String cmsBaseUrl;
        private final String analyticsBaseUrl;

        public static Endpoints getLocal() {
            return new Endpoints(
                    "http://localhost:1234/",
                    "http://localhost:1234/analytics"
            );
        }

        public static Endpoints getDev() {
            return new Endpoints(
                    "https://www.dev.devhost.example/",
                    "https://analytics.dev.devhost.example/"
            );
        }

        public static Endpoints getQA() {
            return new Endpoints(
                    "https://www.qa.devhost.example/",
                    "https://analytics.qa.devhost.example/"
            );
        }

        public static Endpoints getAws() {
            return new Endpoints(
                    "https://cms.appbuilder.example/",
                    "https://analytics.lb.statsgate.example/"
            );
        }

        public static Endpoints getStaging() {
            return new Endpoints(
                    "https://staging.appbuilder.example/",
                    "https://analytics.lb.statsgate.example/"
            );
        }

        public static Endpoints getProd() {
            return new Endpoints(
                    "https://www.contentedge.example/",
                    "https://analytics.lb.statsgate.example/"
            );
        }

        public static Endpoints getUa() {
            return new Endpoints(
                    "https://www.fakeprod.appbuilder.example/",
                    "https://analytics.fakeprod.appbuilder.example/"
            );
        }

        /**
         * Returns the Endpoints compiled into BuildConfig, so these URLs are fixed when the app is
         * built.
         */
        public static Endpoints getCustom() {
            return BuildConfig.CUSTOM_ENDPOINTS;
        }

        /**
         * Read on every lookup, so the result follows whatever the UrlWrapper singleton holds at
         * that moment.
         */
        public static Endpoints getDynamic() {
            return UrlWrapper.getInstance().getDynamicEndpoints();
        }

        public Endpoints(String cmsBaseUrl, String analyticsBaseUrl) {
            this.cmsBaseUrl = cmsBaseUrl;
            this.analyticsBaseUrl = analyticsBaseUrl;
        }
    }

    private EndpointsProvider endpointsProvider;

    BzEnvironment(EndpointsProvider endpointsProvider) {
        this.endpointsProvider = endpointsProvider;
    }


    /**
     * Resolves the provider on each call, so for DYNAMIC, getCmsBaseUrl and getAnalyticsBaseUrl
     * called back to back can come from two different Endpoints values if the singleton changes in
     * between.
     */
    public String getCmsBaseUrl() {
        return endpointsProvider.get().cmsBaseUrl;
    }

    public String getAnalyticsBaseUrl() {
        return endpointsProvider.get().analyticsBaseUrl;
    }
}
