package app.ads;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.miglobaladsdk.AdSdkSettings;
import com.xiaomi.miglobaladsdk.MiAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdDebugReceiverTest {
    /** The debug switch sent by a sender that does not hold DUMP, such as any other app, leaves ad debugging off. */
    @Test
    public void aDebugBroadcastFromASenderWithoutDumpIsNotReceived() {
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MiAdManager.class, "appContext", app);
        ReflectionHelpers.setStaticField(AdDebugReceiver.class, "registered", false);
        AdDebugReceiver.register();

        app.sendBroadcast(new Intent("com.xiaomi.ad.intent.DEBUG_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdSdkSettings.debugEnabled);
    }
}
