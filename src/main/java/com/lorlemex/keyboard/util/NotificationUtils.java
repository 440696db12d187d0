/*
 * Holds a static notification entry point that takes a Context and a Bundle of extras; the class
 * cannot be instantiated.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.os.Bundle;

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName() + " FCM";

    private NotificationUtils() {
    }

    public static void handleNotification(Context context, Bundle extras) {
    }
}
