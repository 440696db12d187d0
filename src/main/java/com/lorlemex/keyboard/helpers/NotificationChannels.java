/*
 * Registers three notification channels with the system notification manager through one static
 * call that takes any Context: high, default and low importance. Notifications reach a channel by
 * its fixed ID string, so these IDs must match whatever posts notifications. The class keeps no
 * state, and nothing happens below API 26.
 */
package com.lorlemex.keyboard.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public abstract class NotificationChannels {

    public static void createNotificationChannels(Context context) {
        NotificationManager mNotificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // If the notification service lookup returns null, no channel is registered.
        if (mNotificationManager == null) {
            return;
        }
        // Notification channels exist only from API 26 (O), so on older devices the method returns
        // after the lookup without doing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each channel is fully configured before createNotificationChannel, because the
            // settings are taken from the object at registration.
            NotificationChannel mChannel = new NotificationChannel("com.lorlemex.keyboard.HIGH", "High Priority", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(false);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);

            // The medium channel is the only one that shows no badge while still vibrating. The
            // low channel neither vibrates nor badges.
            mChannel = new NotificationChannel("com.lorlemex.keyboard.MEDIUM", "Medium Priority", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);

            mChannel = new NotificationChannel("com.lorlemex.keyboard.LOW", "Low Priority", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }


    }

}
