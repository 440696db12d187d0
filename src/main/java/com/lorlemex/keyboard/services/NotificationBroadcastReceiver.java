/*
 * Forwards every non-null broadcast intent to NotificationServices as queued background work.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        NotificationServices.enqueueWork(context, intent);
    }
}
