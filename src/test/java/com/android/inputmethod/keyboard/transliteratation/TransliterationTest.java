package com.android.inputmethod.keyboard.transliteratation;

import static org.junit.Assert.assertEquals;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import app.language.ActiveLanguages;
import com.lorlemex.keyboard.services.BobbleKeyboard;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A Hindi transliteration layout made current: Latin keys give Devanagari in the field. */
@RunWith(RobolectricTestRunner.class)
public class TransliterationTest {
    @Test
    public void latinKeysOnAHindiTransliterationLayoutWriteDevanagari() throws Exception {
        final LayoutsModel hindi = new LayoutsModel();
        hindi.setId(3001);
        hindi.setLanguageId(3);
        hindi.setLanguageCode("hi");
        hindi.setLanguageLocale("hi_IN");
        hindi.setType("transliteration");
        hindi.setIdentifier("qwerty");
        hindi.setDownloaded(true);
        ActiveLanguages.getInstance().addLayouts(Collections.singletonList(hindi));
        ActiveLanguages.getInstance().setPreferredLayout(hindi);

        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        final BobbleKeyboard keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        keyboard.onCreateInputView();
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        final BaseInputConnection field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        // the rules load on a worker thread
        final java.lang.reflect.Field on = keyboard.getInputLogic().getClass().getDeclaredField("isTransliteration");
        on.setAccessible(true);
        for (int i = 0; i < 250 && !on.getBoolean(keyboard.getInputLogic()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        for (final char c : "namaste ".toCharArray()) {
            keyboard.onCodeInput(c, -1, -1, false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("नमस्ते ", field.getEditable().toString());
    }
}
