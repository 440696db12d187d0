package app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.util.SettingsUtil;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigApplierTest {
    @Test
    public void theServersSettingsReachTheKeyboardAndAbsentOnesKeepTheirDefault() throws Exception {
        // a server answer carries the two numbers the applier reads unchecked
        RemoteConfigApplier.applyUserConfig(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"expandedKeyboardHeightPercentage\":40,\"installedAppUploadInterval\":0,\"enableKeyboardKeyBorder\":false,\"keyboardSettings\":{\"customVibrationDuration\":60}}"));
        ThreadPoolExecutor pool = BobbleCore.getCommonExecutor();
        for (int i = 0; i < 250 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) Thread.sleep(20);

        assertFalse(SettingsUtil.getBooleanSetting("keyBorderEnabled"));
        assertEquals(60, SettingsUtil.getIntSetting("customVibrationDuration"));
        assertTrue(SettingsUtil.getBooleanSetting("topKeyEnabled"));
    }
}
