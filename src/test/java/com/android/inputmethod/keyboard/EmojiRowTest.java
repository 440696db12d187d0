package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.services.BobbleKeyboard;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The emoji row above the keys as a messaging app shows the keyboard (emoji glyphs need the native fonts). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EmojiRowTest {
    private BobbleKeyboard keyboard;
    private BaseInputConnection field;

    private void start() {
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        keyboard.onCreateInputView();
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
    }

    private void idle() throws InterruptedException {
        Thread.sleep(40);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aWordWithEmojisFillsTheEmojiRowFromTheShippedMapping() throws Exception {
        start();
        for (final char c : "happy".toCharArray()) {
            keyboard.onCodeInput(c, -1, -1, false);
            idle();
        }
        final EmojiNumberRowView row = KeyboardSwitcher.getEmojiNumberViewHolder(KeyboardSwitcher.getInstance());
        for (int i = 0; i < 200 && row.getCurrentEmojiList().isEmpty(); i++) idle();
        assertEquals("happy", field.getEditable().toString());
        assertEquals(Arrays.asList("\uD83D\uDE0A", "\uD83D\uDE00"), row.getCurrentEmojiList());
    }
}
