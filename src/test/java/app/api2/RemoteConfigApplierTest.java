package app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.util.SettingsUtil;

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
        // the applier runs on the common executor and drops its future: wait for both values
        for (int i = 0; i < 500 && (SettingsUtil.getBooleanSetting("keyBorderEnabled") || SettingsUtil.getIntSetting("customVibrationDuration") != 60); i++) Thread.sleep(20);

        assertFalse(SettingsUtil.getBooleanSetting("keyBorderEnabled"));
        assertEquals(60, SettingsUtil.getIntSetting("customVibrationDuration"));
        assertTrue(SettingsUtil.getBooleanSetting("topKeyEnabled"));
    }

    @Test
    public void eachThemesFontIconIsStoredForThatTheme() throws Exception {
        RemoteConfigApplier.applyUserConfig(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"expandedKeyboardHeightPercentage\":40,\"installedAppUploadInterval\":0,\"topBarFontIconSettings\":{\"icon\":"
                        + "{\"lightTheme\":\"http://127.0.0.1:9/light.png\",\"darkTheme\":\"http://127.0.0.1:9/dark.png\"}}}"));
        for (int i = 0; i < 500 && FontPrefs.getInstance().getFontIconDark() == null; i++) Thread.sleep(20);

        assertTrue(FontPrefs.getInstance().getFontIconDark().endsWith("dark.png"));
        assertTrue(FontPrefs.getInstance().getFontIconLight().endsWith("light.png"));
    }
}
