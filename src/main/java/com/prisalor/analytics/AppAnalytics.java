package com.prisalor.analytics;
/* SKELETON: replaced by the owner of this package. */
public class AppAnalytics {
    public static void sendAction(android.content.Context c, String action, com.prisalor.common.entities.AnalyticEntity e) { }
}
