package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.clipboard.ui.ClipboardSettingActivity;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.services.ThemeBroadcastReceiver;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.view.CustomThemeActivity;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import app.clipboard.ClipboardHistoryManager;

/** Settings screens opened as their callers open them, one control used on each. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps past the app's shared tap cool-down, counted from the last tap (one an earlier test's clock may have stamped). */
    private static void pastCooldown() throws Exception {
        final Field last = CommonUtils.class.getDeclaredField("lastActionElapsed");
        last.setAccessible(true);
        last.setLong(null, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View rowWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = rowWithText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void homeShowsTheSettingsListAndItsLanguagesRowOpensLanguages() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        RecyclerView list = home.findViewById(R.id.settingsRecyclerView);
        assertEquals(View.GONE, home.findViewById(R.id.ssl_errorview).getVisibility());
        waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0);
        for (int i = 0; i < 10 && rowWithText(list, app.getString(R.string.languages)) == null; i++) {
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = rowWithText(list, app.getString(R.string.languages));
        // HomeActivity drops taps in its first 500 ms (wall clock), so the user taps again.
        waitFor(() -> row.performClick() && shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(com.lorlemex.keyboard.languages.ui.LanguageBaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEmojiNumberRowPickedInItsDialogIsStored() throws Exception {
        String before = SettingsUtil.getStringSetting("emojiNumberMode");
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        RecyclerView list = home.findViewById(R.id.settingsRecyclerView);
        waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0);
        for (int i = 0; i < 20 && rowWithText(list, app.getString(R.string.emoji_number_row)) == null; i++) {
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = rowWithText(list, app.getString(R.string.emoji_number_row));
        try {
            // HomeActivity drops taps in its first 500 ms (wall clock), so the user taps again.
            waitFor(() -> row.performClick() && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.settingsItemRecyclerView) != null);
            RecyclerView modes = ShadowDialog.getLatestDialog().findViewById(R.id.settingsItemRecyclerView);
            waitFor(() -> rowWithText(modes, app.getString(R.string.emoji)) != null);
            rowWithText(modes, app.getString(R.string.emoji)).performClick();
            assertEquals("emoji", SettingsUtil.getStringSetting("emojiNumberMode"));
        } finally {
            SettingsUtil.setStringSetting("emojiNumberMode", before, false);
        }
    }

    @Test
    public void theRateNotificationOpensTheRatingDialog() throws Exception {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("open_extra_view", "open_rate_dialog");
        open(HomeActivity.class, intent);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent.findViewById(R.id.privacy_policy_apply) != null) {
            consent.findViewById(R.id.privacy_policy_apply).performClick();
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        View ok = rating.findViewById(R.id.ok);
        assertFalse(ok.isEnabled());
        rating.findViewById(R.id.score4).performClick();
        assertTrue(ok.isEnabled());
        assertEquals(app.getString(R.string.dialog_msg_score_not_good), ((TextView) rating.findViewById(R.id.prompt)).getText().toString());
    }

    @Test
    public void aThemePickedFromTheListAndConfirmedBecomesTheKeyboardTheme() throws Exception {
        DevicePrefs.getInstance().setDeviceWidth(720);
        DevicePrefs.getInstance().apply();
        ThemeActivity themes = open(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        int before = CurrentKeyboardTheme.getInstance().getTheme().getThemeId();
        RecyclerView mine = themes.findViewById(R.id.myThemeRecyclerView);
        waitFor(() -> mine != null && mine.getChildCount() > 2);
        try {
            // the first theme tile that is not the current theme opens its preview
            for (int i = 2; i < mine.getChildCount() && themes.findViewById(R.id.setThemeLayout).getVisibility() != View.VISIBLE; i++) {
                pastCooldown();
                mine.getChildAt(i).performClick();
            }
            int picked = CurrentKeyboardTheme.getInstance().getTheme().getThemeId();
            themes.findViewById(R.id.doneButton).performClick();
            waitFor(() -> themes.findViewById(R.id.setThemeLayout).getVisibility() != View.VISIBLE);
            // the keyboard started next on a field reads its theme and draws its keys in the theme's colours
            MintKeyboard keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
            View input = keyboard.onCreateInputView();
            keyboard.setInputView(input);
            EditorInfo field = new EditorInfo();
            field.inputType = InputType.TYPE_CLASS_TEXT;
            ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(new BaseInputConnection(new View(keyboard), true), field);
            keyboard.onStartInputView(field, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(picked != before);
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            assertEquals(picked, theme.getThemeId());
            int[] firstKey = new int[2]; // its background's and its label's colour
            input.findViewById(R.id.keyboard_view).draw(new Canvas() {
                @Override
                public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                    if (firstKey[0] == 0) firstKey[0] = paint.getColor();
                }

                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (firstKey[1] == 0) firstKey[1] = paint.getColor();
                }
            });
            assertEquals(Color.parseColor(theme.getKeyBackgroundColor()), firstKey[0]);
            assertEquals(Color.parseColor(theme.getKeyTextColor()), firstKey[1]);
        } finally {
            ThemePrefs.getInstance().setThemeChangeCount(0);
            ThemePrefs.getInstance().applyChanges();
            CurrentKeyboardTheme.getInstance().loadCurrentTheme(app);
        }
    }

    @Test
    public void aPhotoPickedForACustomThemeOpensTheEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        ThemeActivity themes = open(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        themes.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        CustomThemeActivity editor = open(CustomThemeActivity.class, shadowOf(themes).getNextStartedActivity());
        ViewPager pages = editor.findViewById(R.id.custom_theme_screen_viewpager);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.custom_fragment_1_next_btn).performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    /** A theme app's provider, as ThemeBroadcastReceiver reads it: one row per theme item. */
    public static class ThemeAppProvider extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"themeImage", "itemName", "colorCode", "media"});
            c.addRow(new Object[]{null, "themeId", "5001", null});
            c.addRow(new Object[]{null, "themeName", "Provided", null});
            c.addRow(new Object[]{null, "keyboardBackgroundColor", "#FF112233", null});
            c.addRow(new Object[]{null, "keyPopUpPreviewBackgroundColor", "#FF445566", null});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aThemeAppsThemeIdAndProviderOpenItsPreview() throws Exception {
        Robolectric.setupContentProvider(ThemeAppProvider.class, "com.example.themes");
        Intent intent = new Intent(app, ThemeActivity.class).putExtra("THEME_ID", "5001").putExtra("PROVIDER_NAME", "com.example.themes");
        ThemeActivity themes = open(ThemeActivity.class, intent);
        waitFor(() -> themes.findViewById(R.id.setThemeLayout).getVisibility() == View.VISIBLE);
        assertEquals("Provided", CurrentKeyboardTheme.getInstance().getTheme().getThemeName());
    }

    @Test
    public void aThemeAppsKeyPopupPreviewColourReachesTheTheme() {
        Robolectric.setupContentProvider(ThemeAppProvider.class, "com.example.themes");
        Theme theme = ThemeBroadcastReceiver.getInstance().getAllThemeParams(app, app.getFilesDir().getPath(), "com.example.themes");
        assertEquals("#FF445566", theme.getKeyPopUpPreviewBackgroundColor());
    }

    @Test
    public void typingSettingsSuggestionsToggleTurnsPredictionsOff() throws Exception {
        MoreSettingsActivity settings = open(MoreSettingsActivity.class, new Intent(app, MoreSettingsActivity.class));
        ToggleButton suggestions = settings.findViewById(R.id.wordSuggestionsCheck);
        assertTrue(suggestions.isShown() && suggestions.getHeight() > 0);
        suggestions.performClick();
        assertFalse(com.lorlemex.keyboard.preferences.AiPrefs.getPreferences(settings).getBoolean("show_suggestions", true));
        assertFalse(((ToggleButton) settings.findViewById(R.id.wordPredictionsCheck)).isEnabled());
    }

    @Test
    public void clipboardSettingToggleSwitchesTheHistory() throws Exception {
        ClipboardSettingActivity screen = open(ClipboardSettingActivity.class, new Intent(app, ClipboardSettingActivity.class));
        boolean was = ClipboardHistoryManager.getInstance().isClipboardEnabled();
        screen.findViewById(R.id.activity_setting_toggle_button).performClick();
        assertEquals(!was, ClipboardHistoryManager.getInstance().isClipboardEnabled());
    }

    @Test
    public void theEnableOverlayClosesWhenTapped() throws Exception {
        DefaultKeyboardActivity overlay = open(DefaultKeyboardActivity.class, new Intent(app, DefaultKeyboardActivity.class));
        overlay.findViewById(R.id.container).performClick();
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void onboardingDoneOpensHome() throws Exception {
        UserOnboardingActivity onboarding = open(UserOnboardingActivity.class, new Intent(app, UserOnboardingActivity.class));
        app.sendBroadcast(new Intent("user_onboarding_action").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        View done = onboarding.findViewById(R.id.doneButton);
        assertTrue(done.isEnabled() && done.getHeight() > 0);
        done.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
