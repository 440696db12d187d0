package com.lorlemex.keyboard.acid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorlemex.keyboard.services.BobbleKeyboard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The typing record of a chat field: "hello world " typed on the keyboard, the field closed, the record read. */
@RunWith(RobolectricTestRunner.class)
public class TypingRecordTest {
    @Test
    public void aClosedFieldsRecordHoldsItsTextLastWordSelectionAndTextPresent() throws Exception {
        // the logger is made once per process: start from one on this test's app
        java.lang.reflect.Field instance = AcidLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AcidLogger.getInstance(RuntimeEnvironment.getApplication()).start();
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        BobbleKeyboard keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        keyboard.onCreateInputView();
        EditText field = new EditText(keyboard);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        InputMethodService.InputMethodImpl ime = (InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface();
        ime.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        editorInfo.packageName = "com.whatsapp";
        keyboard.onStartInputView(editorInfo, false);
        for (char c : "hello world ".toCharArray()) {
            keyboard.onCodeInput(c, -1, -1, false);
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
        keyboard.onFinishInputView(true);
        keyboard.onFinishInput();

        File dir = new File(keyboard.getFilesDir(), "acid");
        File[] files = dir.listFiles();
        for (int i = 0; i < 250 && (files == null || files.length == 0 || files[0].length() == 0); i++, files = dir.listFiles()) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        JSONArray sessions = new JSONArray(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        JSONObject record = sessions.getJSONObject(sessions.length() - 1);
        assertEquals("com.whatsapp", record.getString("package"));
        assertEquals("hello world ", record.getString("text"));
        assertEquals("world", record.getString("lastWord"));
        assertEquals(12, record.getInt("selectionStart"));
        assertEquals(12, record.getInt("selectionEnd"));
        assertTrue(record.getBoolean("textPresent"));
    }
}
