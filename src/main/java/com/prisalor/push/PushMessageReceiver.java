package com.prisalor.push;
/* SKELETON: replaced by the owner of this package. */
public class PushMessageReceiver extends android.content.BroadcastReceiver {
    @Override public void onReceive(android.content.Context context, android.content.Intent intent) { }
}
