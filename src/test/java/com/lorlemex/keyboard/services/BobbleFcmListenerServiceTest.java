package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lorlemex.keyboard.BobbleApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BobbleApp.class)
public class BobbleFcmListenerServiceTest {

    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private Notification receive(String from, Map<String, String> data, int waitMillis)
            throws InterruptedException {
        new BobbleFcmListenerService().onMessageReceived(new RemoteMessage(from, "m1", data, null));
        ShadowNotificationManager manager = shadowOf(notifications);
        // The main looper runs while waiting, as start-up work that the handling may wait on posts to it.
        for (int waited = 0; waited < waitMillis && manager.getNotification(9001) == null; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return manager.getNotification(9001);
    }

    @Test
    public void aDirectDataMessageBecomesANotificationAndATopicMessageDoesNot() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("layoutType", "standard");
        data.put("contentTitle", "New themes");
        data.put("contentText", "Pick one today");
        data.put("action", "{\"deeplink\":\"redirection\"}");
        // The first handling loads its classes, which on a slow machine takes seconds.
        Notification shown = receive("sender", data, 30_000);
        assertNotNull(shown);
        assertEquals("New themes", shown.extras.getString(Notification.EXTRA_TITLE));
        notifications.cancelAll();
        assertNull(receive("/topics/all", data, 5_000));
    }
}
