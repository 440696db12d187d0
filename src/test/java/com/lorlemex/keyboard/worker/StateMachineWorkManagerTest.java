package com.lorlemex.keyboard.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BobbleApp.class)
public class StateMachineWorkManagerTest {

    private int runAndCountNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new StateMachineWorkManager(app, params).doWork());
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void remindsToEnableTheKeyboardOnlyOnceTheCoolingIntervalHasPassed() {
        KeyboardNotificationPrefs prefs = KeyboardNotificationPrefs.getInstance();
        prefs.setUserDismissed(false);
        prefs.setLastDisplayThemeTimestamp(System.currentTimeMillis() - 60_000);
        assertEquals(0, runAndCountNotifications());
        prefs.setLastDisplayThemeTimestamp(System.currentTimeMillis() - (prefs.getCoolingInterval() + 1) * 1000);
        assertEquals(1, runAndCountNotifications());
        prefs.setUserDismissed(true);
        prefs.setLastDisplayThemeTimestamp(0);
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        assertEquals(0, runAndCountNotifications());
    }
}
