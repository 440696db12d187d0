package com.xiaomi.miglobaladsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ads.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiAdManagerTest {
    @Test
    public void initFailsUntilConsentIsGivenThenFinishesAndStoresConsent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app's start gives consent and initialises the SDK on a background thread: let it finish, then undo it.
        for (int i = 0; i < 500 && !(Boolean) ReflectionHelpers.getField(app, "isInitMiAdsSDK"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReflectionHelpers.setStaticField(MiAdManager.class, "gdprConsent", null);
        ReflectionHelpers.setStaticField(MiAdManager.class, "initialized", false);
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
        assertFalse(CommonUtils.getPersonalizedAdPreference(app)); // read where the SDK keeps it
    }
}
