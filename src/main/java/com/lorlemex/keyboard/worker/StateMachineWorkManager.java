/*
 * A periodic background job that decides whether to post the keyboard reminder notification. It
 * reads the last display timestamp and the cooling interval from the notification preferences and
 * stops early inside that window or once the user has dismissed the reminder. Otherwise it posts
 * the notification only when the keyboard is not the default input method or is not enabled. Every
 * path reports success.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.KeyboardNotificationHelper;

import java.util.concurrent.TimeUnit;

public class StateMachineWorkManager extends Worker {

    public static final String TAG = "StateMachineWorkManager";

    public StateMachineWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public ListenableWorker.Result doWork() {
        KeyboardNotificationPrefs keyboardNotificationPrefs = KeyboardNotificationPrefs.getInstance();
        // Despite its name, this holds the current time in seconds, so both sides of the cooling
        // comparison use the same unit.
        long currentTimeMillis = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long lastScheduledTimeInSec = TimeUnit.MILLISECONDS.toSeconds(keyboardNotificationPrefs.getLastDisplayThemeTimestamp());
        // A stored timestamp of zero means the reminder was never shown, which skips the window.
        // For example, last shown at 1000 s, now 1500 s and an interval of 600: 500 < 598, so
        // nothing is posted.
        if ((lastScheduledTimeInSec > 0 && currentTimeMillis - lastScheduledTimeInSec < keyboardNotificationPrefs.getCoolingInterval() - 2) || KeyboardNotificationPrefs.getInstance().hasUserDismissed()) {
            return ListenableWorker.Result.success();
        }
        if ((!InputMethodUtil.isMintKeyboardDefault(getApplicationContext()) || !InputMethodUtil.isMintKeyboardEnabled(getApplicationContext()))
                && !KeyboardNotificationPrefs.getInstance().hasUserDismissed()) {
            KeyboardNotificationHelper.showKeyboardNotification(BobbleApp.getInstance().getApplicationContext());
        }
        // Success is returned even when nothing was posted, so WorkManager does not retry the run.
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
