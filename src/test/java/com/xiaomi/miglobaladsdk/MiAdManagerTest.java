package com.xiaomi.miglobaladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiAdManagerTest {
    @Test
    public void initFailsUntilConsentIsGivenThenFinishesAndStoresConsent() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        NewSdkInitializationListener listener = new NewSdkInitializationListener() {
            public void onInitializationFinished() {
                events.add("finished");
            }

            public void onInitializationFailed(String message) {
                events.add(message);
            }
        };
        MiAdManager.applicationInit(app, "app", "miglobaladsdk_commonapp", listener);
        assertFalse(MiAdManager.isInitialized());

        MiAdManager.setGDPRConsent(false);
        MiAdManager.applicationInit(app, "app", "miglobaladsdk_commonapp", listener);

        assertEquals(List.of("init failed, please call method setGDPRConsent()", "finished"), events);
        assertTrue(MiAdManager.isInitialized());
        assertFalse(app.getSharedPreferences("personal_ad_info", 0).getBoolean("key_personal_ad", true));
    }
}
