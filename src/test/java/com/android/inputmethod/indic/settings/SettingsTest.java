package com.android.inputmethod.indic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Settings reads what the settings screens store: user choices over server defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void readsTheSettingsScreensPreferences() {
        final Context context = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext();
        context.getSharedPreferences("bobble_keyboard_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("kb_server_setting_keyPopupEnabled", true)
                .putBoolean("kb_user_setting_keyPopupEnabled", false)
                .putBoolean("kb_server_setting_keySound", true)
                .putInt("kb_user_setting_longPressDuration", 450)
                .putString("user_selected_auto_correct_mode", "off").commit();
        context.getSharedPreferences("AIPrefs", Context.MODE_PRIVATE).edit().putBoolean("auto_cap", false).commit();
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        final Settings settings = Settings.getInstance();
        Settings.init(context);
        settings.loadSettings(context, Locale.US, new InputAttributes(editorInfo, false, null));

        final SettingsValues values = settings.getCurrent();
        assertFalse(values.mKeyPreviewPopupOn);
        assertTrue(values.mSoundOn);
        assertEquals(450, values.mKeyLongpressTimeout);
        assertFalse(values.mAutoCap);
        assertFalse(values.mAutoCorrectionEnabledPerUserSettings);
        assertEquals("0", settings.isAutoCorrect());

        assertEquals(1, settings.enableAutoCorrect(true));
        settings.loadSettings(context, Locale.US, new InputAttributes(editorInfo, false, null));
        assertTrue(settings.getCurrent().mAutoCorrectionEnabledPerUserSettings);
    }
}
