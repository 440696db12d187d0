package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import app.api2.RemoteConfigApplier;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiDataStore;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.services.BobbleKeyboard;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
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
    private EditorInfo editorInfo;

    private void start() {
        com.lorlemex.keyboard.preferences.UserPrefs.getInstance().setRegistered(true);
        com.lorlemex.keyboard.preferences.UserPrefs.getInstance().applyChanges();
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        keyboard.setInputView(keyboard.onCreateInputView());
        editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        editorInfo.contentMimeTypes = new String[]{"image/png", "image/gif"};
        field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
    }

    private void idle() throws InterruptedException {
        Thread.sleep(40);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private EmojiNumberRowView typeIntoRow(String word) throws Exception {
        for (final char c : word.toCharArray()) {
            keyboard.onCodeInput(c, -1, -1, false);
            idle();
        }
        final EmojiNumberRowView row = KeyboardSwitcher.getEmojiNumberViewHolder(KeyboardSwitcher.getInstance());
        for (int i = 0; i < 200 && row.getCurrentEmojiList().isEmpty(); i++) idle();
        return row;
    }

    @Test
    public void anEmojiSentFromTheRowAfterTheKeyboardWasReopenedShowsItsBigmoji() throws Exception {
        // the server's config names the apps whose fields get the bigmoji bubble
        RemoteConfigApplier.applyUserConfig(RuntimeEnvironment.getApplication(), new JSONObject("{\"expandedKeyboardHeightPercentage\":40,"
                + "\"installedAppUploadInterval\":0,\"smartBigmojiSettings\":{\"enable\":true,\"settings\":[{\"packageSets\":[\"com.whatsapp\"],"
                + "\"iconDetails\":{\"backgroundColor\":\"#FFFFFF\",\"position\":\"end\"}}]}}"));
        for (int i = 0; i < 250 && BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                SmartEmojiDataStore.INSTANCE.getSmartEmojiPackageSupportData().getOnce(done)).toString().equals("[]"); i++) Thread.sleep(20);
        start();
        keyboard.onWindowHidden(); // a keyboard closed and opened again
        keyboard.onStartInputView(editorInfo, false);
        final ViewGroup cells = (ViewGroup) typeIntoRow("happy").getChildAt(0);
        cells.getChildAt(0).performClick();
        for (int i = 0; i < 200 && (keyboard.smartEmojiBubble == null || keyboard.smartEmojiBubble.getParent() == null); i++) idle();
        assertTrue(field.getEditable().toString().endsWith("\uD83D\uDE0A"));
        assertEquals(keyboard.mInputView, keyboard.smartEmojiBubble.getParent());
    }

    @Test
    public void aWordWithEmojisFillsTheEmojiRowFromTheShippedMapping() throws Exception {
        start();
        final EmojiNumberRowView row = typeIntoRow("happy");
        assertEquals("happy", field.getEditable().toString());
        assertEquals(Arrays.asList("\uD83D\uDE0A", "\uD83D\uDE00"), row.getCurrentEmojiList());
    }
}
