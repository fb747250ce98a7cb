package com.prisalor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisalor.messages.BZMessageHandler;

/**
 * Hands a received push text (extra "message") to the message handler.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BZMessageHandler.MESSAGE_ACTION_HANDLE_PUSH.equals(intent.getAction())) {
            // the handler keeps the context, so it gets the application's
            BZMessageHandler.getInstance(context.getApplicationContext()).onReceive(intent.getStringExtra(EXTRA_MESSAGE));
        }
    }
}
