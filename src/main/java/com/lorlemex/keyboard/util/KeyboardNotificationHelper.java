/*
 * Posts a notification that prompts the user to enable the keyboard and cancels it by the same id,
 * 3213. showKeyboardNotification picks the texts from KeyboardNotificationPrefs by device language
 * and builds three PendingIntents. On Android 8 and later it also makes sure the channel exists.
 * It then posts the notification, logs a display event and stores the display time.
 * onSetupCompleted and cancelNotification remove the notification through the shared id.
 */
package com.lorlemex.keyboard.util;

import androidx.core.app.NotificationCompat;
import ai.mint.keyboard.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.activities.KeyboardEducationActivity;
import com.lorlemex.keyboard.eventutils.KeyboardNotificationEvents;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;

import java.util.Locale;

public abstract class KeyboardNotificationHelper {
    /**
     * Fetched once when the class initializes; it supplies the four texts and stores the display
     * time.
     */
    private static final KeyboardNotificationPrefs preferences = KeyboardNotificationPrefs.getInstance();
    private static final CharSequence CHANNEL_NAME = "enable_keyboard_channel_name";

    public static void cancelNotification(final Context pContext) {
        final NotificationManager notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 3213 must match the id passed to notify, or the posted notification stays.
        notificationManager.cancel(3213);
    }

    public static void showKeyboardNotification(final Context context) {
        // Reads the system configuration rather than the app's, so the device language is used;
        // from API 24 the first entry of the locale list is taken.
        final Locale defaultLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Resources.getSystem().getConfiguration().locale;
        final String deviceLanguage = defaultLocale.getLanguage();

        String title;
        String text;
        String enable;
        String dismiss;
        // The fallback runs only when a getter throws. It then replaces all four texts, even those
        // already read, and an exception from the English getters propagates to the caller.
        try {
            title = preferences.getTitle(deviceLanguage);
            text = preferences.getMessage(deviceLanguage);
            enable = preferences.getActionText(deviceLanguage);
            dismiss = preferences.getDismissText(deviceLanguage);
        } catch (Exception e) {
            // fallback to english
            title = preferences.getTitle("en");
            text = preferences.getMessage("en");
            enable = preferences.getActionText("en");
            dismiss = preferences.getDismissText("en");
            e.printStackTrace();
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "enable_keyboard_channel_id")
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(1)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setDefaults(-1);

        final Intent intent = new Intent(context, KeyboardEducationActivity.class);
        intent.putExtra("Notification", "clicked");
        // Request code 1 keeps this apart from the enable intent below, which targets the same
        // activity with code 0; PendingIntent matching ignores extras, so with equal codes
        // FLAG_CANCEL_CURRENT would cancel the other one.
        final PendingIntent clearButtonIntent = PendingIntent.getActivity(
                context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(clearButtonIntent);

        final Intent enableIntent = new Intent(context, KeyboardEducationActivity.class);
        enableIntent.putExtra("Notification", "enable_keyboard");
        final PendingIntent enablePendingIntent = PendingIntent.getActivity(
                context, 0, enableIntent, PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);

        final Intent dismissIntent = new Intent(context, HomeActivity.class);
        dismissIntent.putExtra("Dismiss_Notification", "Dismiss_Machine");
        // Code 0 is shared with the enable intent, but the different target activity makes this a
        // distinct PendingIntent.
        final PendingIntent dismissPendingIntent = PendingIntent.getActivity(
                context, 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);

        // Icon 0 adds each action without an icon.
        final NotificationCompat.Action enableAction = new NotificationCompat.Action(0, enable, enablePendingIntent);
        final NotificationCompat.Action dismissAction = new NotificationCompat.Action(0, dismiss, dismissPendingIntent);

        notificationBuilder.addAction(enableAction).addAction(dismissAction);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager nothing is posted, and the event log and timestamp below are skipped
        // as well.
        if (notificationManager == null) {
            return;
        }
        // Channels exist only from API 26; creating one with an existing id on later calls does
        // not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelSupport.initChannels();
            NotificationChannel channel = new NotificationChannel(
                    "enable_keyboard_channel_id",
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("enable_keyboard_channel_description");
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(3213, notificationBuilder.build());
        KeyboardNotificationEvents.logEnableKeyboardDisplayed(InputMethodUtil.getDefaultInputMethod(context));
        // The timestamp is stored only after the notification has been posted.
        preferences.setLastDisplayThemeTimestamp(System.currentTimeMillis());
    }

    public static void onSetupCompleted(Context context) {
        cancelNotification(context);
    }
}
