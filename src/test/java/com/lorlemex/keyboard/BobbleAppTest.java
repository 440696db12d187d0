package com.lorlemex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BobbleAppTest {
    @Test
    public void theAppStartsWithItsBusClientsAndNotificationChannels() {
        BobbleApp app = BobbleApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.bus());
        assertNotNull(app.getOkHttpClient());
        assertEquals(3, app.getSystemService(NotificationManager.class).getNotificationChannels().size());
    }
}
