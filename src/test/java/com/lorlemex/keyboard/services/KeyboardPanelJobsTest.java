package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.InputType;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;

import app.clipboard.StampedRecord;

import com.lorlemex.keyboard.clipboard.ui.PhraseAdapter;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsAdapter;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The clipboard's phrases tab and the fonts panel, opened from their icons on a chat field, list what they hold. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelJobsTest {
    private View input;

    private void idle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The database answers off the main thread only. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get(30, TimeUnit.SECONDS);
    }

    private void start() throws Exception {
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        final MintKeyboard keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        input = keyboard.onCreateInputView();
        keyboard.setInputView(input);
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface())
                .startInput(new BaseInputConnection(new View(keyboard), true), editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        idle();
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
        input.findViewById(R.id.language_button_confirm).performClick();
        idle();
        keyboard.onStartInputView(editorInfo, true);
        idle();
    }

    private void tap(View view) throws Exception {
        final Field last = CommonUtils.class.getDeclaredField("lastActionElapsed");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        idle();
        final View accept = input.findViewById(R.id.privacy_policy_apply);
        if (accept != null) {
            accept.performClick();
            idle();
        }
    }

    private static RecyclerView listWith(View view, Class<?> adapter) {
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())
                && ((RecyclerView) view).getAdapter().getItemCount() > 1) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final RecyclerView found = listWith(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list once it holds rows, laid out as the panel shows it. */
    private RecyclerView waitForList(Class<?> adapter) throws Exception {
        RecyclerView found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            Thread.sleep(50);
            idle();
            found = listWith(input, adapter);
        }
        if (found != null) {
            found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 1080, 800);
        }
        return found;
    }

    @Test
    public void thePhrasesTabListsASavedPhraseOnce() throws Exception {
        offMain(() -> AppDatabase.getInstance().phraseDao().insert(new StampedRecord("On my way")));
        start();
        tap(input.findViewById(R.id.clipboard_key));
        tap(input.findViewById(R.id.bottom_menu_myPhase));
        final RecyclerView list = waitForList(PhraseAdapter.class);
        assertNotNull(list);
        assertEquals(1, ((PhraseAdapter) list.getAdapter()).getItems().size());
        assertEquals("On my way", ((TextView) list.getChildAt(1).findViewById(R.id.phrases_textView)).getText().toString());
    }

    @Test
    public void theFontsPanelListsTheSeededFonts() throws Exception {
        start();
        // the first run seeds the fonts table off the main thread
        for (int i = 0; i < 200 && offMain(() -> AppDatabase.getInstance().serverFontsDao().getFontList()).isEmpty(); i++) {
            Thread.sleep(50);
        }
        tap(input.findViewById(R.id.font_key));
        final RecyclerView fonts = waitForList(FontsAdapter.class);
        assertNotNull(fonts);
        assertEquals(4, fonts.getChildCount());
        // a tap on the last font's row (Flip Me, id 6) picks it for the keys
        tap(fonts.getChildAt(3).findViewById(R.id.fontLayout));
        assertEquals(6, FontPrefs.getInstance().getKeyboardSelectedFontId());
        // back to Basic: the choice outlives this test, and later tests type plain letters
        tap(fonts.getChildAt(0).findViewById(R.id.fontLayout));
        assertEquals(0, FontPrefs.getInstance().getKeyboardSelectedFontId());
    }
}
