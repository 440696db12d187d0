package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.layOut;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.touch;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.clipboard.ClipboardHistoryManager;
import app.clipboard.StampedRecord;
import app.prompt.PromptManager;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.clipboard.content.ClipboardDisableView;
import com.lorlemex.keyboard.clipboard.ui.PhraseAdapter;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsAdapter;
import com.lorlemex.keyboard.database.room.AppDatabase;
import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;

import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.settings.SettingsView;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tasks.DownloadTask;

/** The keyboard as a new user meets it in a chat app: the onboarding gives way to the keys, what sits around the keys shows, and each top-bar icon opens its panel, which lists what it holds. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {
    private View input;
    private MintKeyboard keyboard;
    private EditorInfo editorInfo;
    private BaseInputConnection field;

    /** The system starts the service on a chat field; the user accepts the privacy policy and the offered language. */
    private void start() throws Exception {
        // no policy view still up: an earlier test's keyboard may have left the policy unanswered
        UIPrefs.getInstance().setPrivacyPolicyViewActive(false);
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        editorInfo = chatField();
        field = new BaseInputConnection(new View(keyboard), true);
        input = KeyboardTestSupport.start(keyboard, editorInfo, field);
    }

    /** The database answers off the main thread only. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get(30, TimeUnit.SECONDS);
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

    private void tap(int id) throws Exception {
        tap(input.findViewById(id));
    }

    private void tap(View view) throws Exception {
        KeyboardTestSupport.tap(view);
        final View accept = input.findViewById(R.id.privacy_policy_apply);
        if (accept != null) {
            accept.performClick();
            idle();
        }
    }

    /** Whether the keyboard, drawn whole, shows the panel's own pixels wherever the panel paints: nothing is drawn over it. */
    private boolean drawnOnTop(View panel) {
        layOut(input);
        final Bitmap whole = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        input.draw(new Canvas(whole));
        final Bitmap alone = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(alone));
        final int[] at = new int[2], origin = new int[2];
        panel.getLocationInWindow(at);
        input.getLocationInWindow(origin);
        int painted = 0;
        for (int y = 0; y < alone.getHeight(); y += 4) {
            for (int x = 0; x < alone.getWidth(); x += 4) {
                if (Color.alpha(alone.getPixel(x, y)) < 255) continue;
                painted++;
                if (whole.getPixel(x + at[0] - origin[0], y + at[1] - origin[1]) != alone.getPixel(x, y)) return false;
            }
        }
        return painted > 0;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return (T) view;
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void confirmingTheOfferedLanguageOnboardsTheUserAndTheKeysTypeIntoTheField() throws Exception {
        start();
        assertTrue(UserPrefs.getInstance().isUserOnboarded());
        assertEquals(View.GONE, input.findViewById(R.id.onboardingView).getVisibility());
        // the next keyboard open
        keyboard.onFinishInputView(true);
        keyboard.onStartInputView(editorInfo, false);
        idle();
        assertEquals(View.GONE, input.findViewById(R.id.onboardingView).getVisibility());
        layOut(input);
        touch("hi");
        assertEquals("hi", field.getEditable().toString());
    }

    @Test
    public void theSeededThemeDrawsTheStripAboveTheWholeKeyboard() throws Exception {
        start();
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        assertEquals("color", theme.getThemeType());
        assertEquals("Light Mode", theme.getThemeName());
        layOut(input);
        final View strip = input.findViewById(R.id.suggestion_strip_view);
        final View keys = input.findViewById(R.id.keyboard_view);
        assertEquals(Math.round(43.64f * input.getResources().getDisplayMetrics().density), strip.getHeight());
        assertTrue(keys.getHeight() > 0);
        assertEquals(keys.getHeight(), ((View) keys.getParent()).getHeight());
    }

    @Test
    public void theMenuIconOpensTheMenuWhoseLanguagesEntryOpensTheLanguageScreen() throws Exception {
        start();
        tap(R.id.settings_key);
        final SettingsView menu = find(input, SettingsView.class);
        assertNotNull(menu);
        assertEquals("Themes", ((TextView) menu.findViewById(R.id.themesButton)).getText().toString());
        assertEquals("Languages", ((TextView) menu.findViewById(R.id.languagesButton)).getText().toString());
        tap(R.id.languagesView);
        final Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanguageBaseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theEmojiToggleOpensTheContentPanelOnEmojis() throws Exception {
        start();
        keyboard.toggleContent(ContentType.EMOJI);
        idle();
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
        final ContentView panel = find(input, ContentView.class);
        assertNotNull(panel);
        assertTrue(((ViewGroup) panel.findViewById(R.id.container)).getChildCount() > 0);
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
    public void withTheClipboardOffTwoTapsOnItsTabThenPhrasesLeaveNoClipboardMessageOverThePhrases() throws Exception {
        ClipboardHistoryManager.getInstance().setClipboardEnabled(false);
        ClipboardHistoryManager.getInstance().apply();
        try {
            start();
            tap(input.findViewById(R.id.clipboard_key));
            tap(input.findViewById(R.id.bottom_menu_clipboard));
            assertNotNull(find(input, ClipboardDisableView.class));
            tap(input.findViewById(R.id.bottom_menu_clipboard));
            tap(input.findViewById(R.id.bottom_menu_myPhase));
            assertTrue(((RecyclerView) input.findViewById(R.id.common_clipboard_recyclerView)).getAdapter() instanceof PhraseAdapter);
            assertNull(find(input, ClipboardDisableView.class));
        } finally {
            ClipboardHistoryManager.getInstance().setClipboardEnabled(true);
            ClipboardHistoryManager.getInstance().apply();
        }
    }

    @Test
    public void aLongPressedLastPhraseIsDeletedFromTheActionMenu() throws Exception {
        offMain(() -> AppDatabase.getInstance().phraseDao().insert(new StampedRecord("See you soon")));
        final int saved = offMain(() -> AppDatabase.getInstance().phraseDao().getAll()).size();
        start();
        tap(input.findViewById(R.id.clipboard_key));
        tap(input.findViewById(R.id.bottom_menu_myPhase));
        final RecyclerView list = waitForList(PhraseAdapter.class);
        assertNotNull(list);
        // the last row: a long press selects it, then delete and its confirmation remove it
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        idle();
        tap(input.findViewById(R.id.bottom_action_menu_delete));
        tap(input.findViewById(R.id.delete));
        for (int i = 0; i < 100 && offMain(() -> AppDatabase.getInstance().phraseDao().getAll()).size() == saved; i++) {
            Thread.sleep(50);
        }
        assertEquals(saved - 1, offMain(() -> AppDatabase.getInstance().phraseDao().getAll()).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // the panel shows over the keyboard's frame, which it shares its place with
        assertTrue(drawnOnTop(find(input, ContentView.class)));
        // a tap on the last font's row (Flip Me, id 6) picks it for the keys
        tap(fonts.getChildAt(3).findViewById(R.id.fontLayout));
        assertEquals(6, FontPrefs.getInstance().getKeyboardSelectedFontId());
        // back to Basic: the choice outlives this test, and later tests type plain letters
        tap(fonts.getChildAt(0).findViewById(R.id.fontLayout));
        assertEquals(0, FontPrefs.getInstance().getKeyboardSelectedFontId());
    }

    @Test
    public void removingOneFontKeepsTheOtherFontsStored() throws Exception {
        start();
        for (int i = 0; i < 200 && offMain(() -> AppDatabase.getInstance().serverFontsDao().getFontList()).isEmpty(); i++) {
            Thread.sleep(50);
        }
        final int stored = offMain(() -> AppDatabase.getInstance().serverFontsDao().getFontList()).size();
        assertTrue(stored > 0);
        offMain(() -> {
            AppDatabase.getInstance().serverFontsDao().insertFont(new DownloadTask(99, "Spare", "en", "", "", 9, 0, false));
            AppDatabase.getInstance().serverFontsDao().deleteLocalFont(99);
            return null;
        });
        assertEquals(stored, offMain(() -> AppDatabase.getInstance().serverFontsDao().getFontList()).size());
    }

    /** A content-update answer's scorebar prompt without a maxCount (0 once read) is re-armed when its repeat interval has passed. */
    @Test
    public void aScorebarPromptWithNoMaxCountIsRearmedOnceItsRepeatIntervalHasPassed() {
        final ContentItem prompt = BobbleApp.getInstance().getGson().fromJson(
                "{\"content\":\"Turn on live scores\",\"contentType\":\"SCOREBAR\",\"ownerId\":1}", ContentItem.class);
        PromptManager.getInstance().setScorebarPrompt(prompt);
        FootballPref.getInstance().setFootballEducationLastShown(1L);
        FootballPref.getInstance().apply();
        CommonUtils.updateFootballPrompt();
        assertEquals(0L, FootballPref.getInstance().getFootballEducationLastShown());
        assertEquals(0, prompt.getCount());
        PromptManager.getInstance().setScorebarPrompt(null);
    }

    @Test
    public void theServerNudgeIconRunsItsActionAndRepaintsTheStrip() throws Exception {
        start();
        // a browser that takes custom tabs, which the nudge opens
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.chrome", "CustomTabsService"), null);
        tap(R.id.server_config_icon);
        assertFalse(input.findViewById(R.id.server_config_icon).isSelected());
        assertNotNull(((android.widget.ImageView) input.findViewById(R.id.server_config_icon)).getDrawable());
    }
}
