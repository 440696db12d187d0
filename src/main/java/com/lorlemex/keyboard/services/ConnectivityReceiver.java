/*
 * On each broadcast, posts the string "connectivityReceiver" on the app event bus, but only when
 * the device is connected and the app is in the foreground; otherwise it returns without doing
 * anything.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    public static final String TAG = "ConnectivityReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        try {
            // Exceptions from the foreground check or from the post are printed and not rethrown.
            if (!AppHelper.isAppInBackground(context)) {
                BobbleApp.getInstance().bus().post("connectivityReceiver");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
