package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.settings.Settings;
import com.lorlemex.keyboard.services.BobbleKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The keyboard service as a messaging app starts it: typed keys, the strip's words, the space. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {
    private BobbleKeyboard keyboard;
    private BaseInputConnection field;

    private void start(boolean autoCorrect) {
        // A set-up phone (not the setup wizard, which hides the strip).
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "device_provisioned", 1);
        keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        Settings.getInstance().enableAutoCorrect(autoCorrect);
        keyboard.onCreateInputView();
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        editorInfo.packageName = "com.whatsapp";
        field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
    }

    private SuggestedWords type(String text) throws InterruptedException {
        String word = "";
        for (final char c : text.toCharArray()) {
            keyboard.onCodeInput(c, -1, -1, false);
            word = c == ' ' ? "" : word + c;
            // the lookup runs on its own thread, the strip on the main one: wait for this word's strip
            for (int i = 0; i < 5 || (i < 100 && !word.isEmpty() && !word.equals(keyboard.getInputLogic().mSuggestedWords.mTypedWord)); i++) {
                Thread.sleep(40);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
        return keyboard.getInputLogic().mSuggestedWords;
    }

    @Test
    public void typedWordGetsTheShippedDictionarysWordsAndSpaceAutocorrects() throws Exception {
        start(true);
        assertEquals("en", keyboard.getDictionaryFacilitator().getLocale().getLanguage());
        final SuggestedWords strip = type("Teh");
        assertEquals("Teh", strip.getWord(0));
        assertTrue(strip.mWillAutoCorrect);
        assertEquals("The", strip.getWord(SuggestedWords.INDEX_OF_AUTO_CORRECTION));
        type(" ");
        assertEquals("The ", field.getEditable().toString());
    }

    @Test
    public void withAutocorrectOffTheStripSuggestsButSpaceKeepsTheTypedWord() throws Exception {
        start(false);
        final SuggestedWords strip = type("Teh");
        assertFalse(strip.mWillAutoCorrect);
        assertEquals("The", strip.getWord(1));
        type(" ");
        assertEquals("Teh ", field.getEditable().toString());
    }

    @Test
    public void aWordPickedFromTheStripTwiceIsLearnt() throws Exception {
        start(true);
        for (int i = 0; i < 2; i++) {
            assertFalse(keyboard.getDictionaryFacilitator().isValidWord("qwz", true));
            keyboard.pickSuggestionManually(type("qwz").getInfo(0), 0);
            type(" ");
        }
        assertTrue(keyboard.getDictionaryFacilitator().isValidWord("qwz", true));
    }

    @Test
    public void textInsertedAfterAWordIsTypedAfterIt() throws Exception {
        start(false);
        type("hel");
        keyboard.onTextInput(".com", 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("hel.com", field.getEditable().toString());
    }
}
