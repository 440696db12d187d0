package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.cell;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.services.KeyboardTestSupport;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.view.CustomThemeActivity;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import app.language.ActiveLanguages;
import app.language3.LanguageRepository;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A photo theme and the languages screen, as a registered user reaches them, against one local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesAndLanguagesTest {
    private static final String LAYOUT = "\"layouts\":[{\"id\":%d,\"type\":\"inscript\",\"identifier\":\"%s\",\"shortName\":\"%s\",\"longName\":\"%s\"}]";
    private static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("/keyboardThemes")) {
                    return new MockResponse().setBody("{\"themeCategories\":[],\"defaultThemeProperties\":{\"keyboardOverlayOpacity\":0.4,"
                            + "\"keyboardBackgroundColor\":\"#000000\",\"keyBackgroundColor\":\"#33FFFFFF\",\"functionalKeyBackgroundColor\":\"#33FFFFFF\","
                            + "\"keyTextColor\":\"#FFFFFF\",\"functionalTextColor\":\"#FFFFFF\",\"actionColor\":\"#FFFFFF\"}}");
                }
                if (request.getPath().contains("/keyboardLanguages")) {
                    // the answer takes a moment, as a server's does
                    return new MockResponse().setBodyDelay(500, TimeUnit.MILLISECONDS).setBody("{\"keyboardLanguages\":["
                            + "{\"id\":1,\"name\":\"English\",\"code\":\"en\",\"locale\":\"en_US\"," + String.format(LAYOUT, 1, "qwerty", "EN", "English") + "},"
                            + "{\"id\":2,\"name\":\"Hindi\",\"code\":\"hi\",\"locale\":\"hi_IN\"," + String.format(LAYOUT, 2, "hindi", "HI", "Hindi") + "},"
                            + "{\"id\":3,\"name\":\"Marathi\",\"code\":\"mr\",\"locale\":\"mr_IN\"," + String.format(LAYOUT, 3, "marathi", "MR", "Marathi") + "}]}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        serveApp(server);
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /** A registered user, whose app asks the server for themes and languages. */
    @Before
    public void registered() {
        UserPrefs.getInstance().setRegistered(true);
        UserPrefs.getInstance().applyChanges();
    }

    @After
    public void reset() {
        UserPrefs.getInstance().setRegistered(false);
        UserPrefs.getInstance().applyChanges();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        KeyboardTestSupport.waitFor(null, done);
        assertEquals(true, done.getAsBoolean());
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View rowWithText(View v, String text) {
        View r = cell(v, text);
        while (r != null && !r.hasOnClickListeners() && r.getParent() instanceof View) r = (View) r.getParent();
        return r;
    }

    /** The keyboard the system starts next, on a chat field. */
    private MintKeyboard keyboard() {
        MintKeyboard keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        EditorInfo editorInfo = chatField();
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface())
                .startInput(new BaseInputConnection(new View(keyboard), true), editorInfo);
        keyboard.setInputView(keyboard.onCreateInputView());
        keyboard.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return keyboard;
    }

    private static void touchGlobe() {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key key = view.getKeyboard().getKey(-10);
        float x = view.getPaddingLeft() + key.getX() + key.getWidth() / 2f, y = view.getPaddingTop() + key.getY() + key.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aPhotoThemeIsWhatTheKeyboardStartsWithAndTheThemesListReopens() throws Exception {
        DevicePrefs.getInstance().setDeviceWidth(720);
        DevicePrefs.getInstance().apply();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        ThemeActivity themes = open(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        try {
            waitFor(() -> !ThemePrefs.getInstance().getDefaultThemeProperties().isEmpty());
            themes.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
            CustomThemeActivity editor = open(CustomThemeActivity.class, shadowOf(themes).getNextStartedActivity());
            ViewPager pages = editor.findViewById(R.id.custom_theme_screen_viewpager);
            waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
            editor.findViewById(R.id.custom_fragment_1_next_btn).performClick();
            editor.findViewById(R.id.custom_fragment_2_done_btn).performClick();
            waitFor(editor::isFinishing);
            String path = shadowOf(editor).getResultIntent().getStringExtra("custom_theme_path");
            themes.onActivityResult(2, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            waitFor(() -> themes.findViewById(R.id.setThemeLayout).getVisibility() == View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            themes.findViewById(R.id.doneButton).performClick();
            waitFor(() -> themes.findViewById(R.id.setThemeLayout).getVisibility() != View.VISIBLE);

            RecyclerView list = open(ThemeActivity.class, new Intent(app, ThemeActivity.class)).findViewById(R.id.myThemeRecyclerView);
            waitFor(() -> list.getChildCount() > 3);
            keyboard();
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            assertEquals("image", theme.getThemeType());
            assertEquals(path, theme.getStoredThemeBackgroundImage());
            // the photo shows through the overlay the editor's slider starts at
            assertEquals(0.4f, theme.getKeyboardOverlayOpacity(), 0.01f);
        } finally {
            ThemePrefs.getInstance().setThemeChangeCount(0);
            ThemePrefs.getInstance().applyChanges();
            CurrentKeyboardTheme.getInstance().loadCurrentTheme(app);
        }
    }

    @Test
    public void theLanguagesScreenListsTheServersLanguagesBesideTheAddedEnglish() throws Exception {
        LanguageBaseActivity screen = open(LanguageBaseActivity.class, new Intent(app, LanguageBaseActivity.class));
        View offered = screen.findViewById(R.id.languageServerRecyclerView);
        waitFor(() -> rowWithText(offered, "Hindi") != null && rowWithText(offered, "Marathi") != null);
        assertNotNull(rowWithText(screen.findViewById(R.id.languageLocalRecyclerView), "EN"));
    }

    @Test
    public void addingALanguageKeepsEnglishAndTheGlobeKeyMovesBetweenThemWithTheDictionary() throws Exception {
        LanguageBaseActivity screen = open(LanguageBaseActivity.class, new Intent(app, LanguageBaseActivity.class));
        View offered = screen.findViewById(R.id.languageServerRecyclerView);
        waitFor(() -> rowWithText(offered, "Hindi") != null && rowWithText(offered, "Marathi") != null);
        // each offered row shows its add mark beside the name
        for (String name : new String[] {"Hindi", "Marathi"}) {
            ImageView add = rowWithText(offered, name).findViewById(R.id.downloadButton);
            assertNotNull(add.getDrawable());
            assertTrue(add.getWidth() > 0 && add.getHeight() > 0);
        }
        rowWithText(offered, "Hindi").performClick();
        List<Long> active = new ArrayList<>();
        try {
            waitFor(() -> {
                active.clear();
                for (Object layout : ActiveLanguages.getInstance().getActiveLayouts()) active.add(((LayoutsModel) layout).getId());
                return active.size() == 2;
            });
            assertEquals(Arrays.asList(1L, 2L), active);
            MintKeyboard keyboard = keyboard();
            touchGlobe();
            assertEquals(2L, ActiveLanguages.getInstance().getCurrentLayout().getId());
            assertEquals("hi", keyboard.getDictionaryFacilitator().getLocale().getLanguage());
            touchGlobe();
            assertEquals(1L, ActiveLanguages.getInstance().getCurrentLayout().getId());
            assertEquals("en", keyboard.getDictionaryFacilitator().getLocale().getLanguage());
        } finally {
            List<Object> hindi = new ArrayList<>();
            for (Object layout : ActiveLanguages.getInstance().getActiveLayouts()) if (((LayoutsModel) layout).getId() == 2L) hindi.add(layout);
            ActiveLanguages.getInstance().removeLayouts(hindi);
            LanguageRepository.getInstance().reorderLayouts(false, Collections.singletonList(2L)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        }
    }

    private LayoutsModel english;

    /** With English and Hindi added, the keyboard on the one at {@code current} and no layout made the preferred one yet, opens the languages screen's edit mode. */
    private LanguageBaseActivity editEnglishAndHindi(int current) throws Exception {
        LanguageBaseActivity screen = open(LanguageBaseActivity.class, new Intent(app, LanguageBaseActivity.class));
        View offered = screen.findViewById(R.id.languageServerRecyclerView);
        waitFor(() -> rowWithText(offered, "Hindi") != null);
        english = (LayoutsModel) ActiveLanguages.getInstance().getActiveLayouts().get(0);
        rowWithText(offered, "Hindi").performClick();
        waitFor(() -> ActiveLanguages.getInstance().getActiveLayouts().size() == 2);
        ActiveLanguages.getInstance().setPreferredLayout((LayoutsModel) ActiveLanguages.getInstance().getActiveLayouts().get(current));
        LanguagePrefs.getInstance().setUserPreferredLayoutId(-1L);
        LanguagePrefs.getInstance().apply();
        LanguageBaseActivity reopened = open(LanguageBaseActivity.class, new Intent(app, LanguageBaseActivity.class));
        waitFor(() -> cell(reopened.findViewById(R.id.languageLocalRecyclerView), "HI") != null);
        Thread.sleep(600);
        reopened.findViewById(R.id.languageLocalRecyclerView).findViewById(R.id.buttonEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return reopened;
    }

    private static void delete(LanguageBaseActivity edited, String shortName) throws Exception {
        View row = cell(edited.findViewById(R.id.languageLocalTemp), shortName);
        while (row.findViewById(R.id.buttonDelete) == null) row = (View) row.getParent();
        Thread.sleep(600);
        row.findViewById(R.id.buttonDelete).performClick();
    }

    /** Presses done and waits until the deleted layout's files are gone and it is stored as not downloaded. */
    private static void done(LanguageBaseActivity edited) throws Exception {
        LayoutsModel deleted = (LayoutsModel) ((List<?>) ReflectionHelpers.getField(edited, "removedLayouts")).get(0);
        edited.findViewById(R.id.buttonDone).performClick();
        waitFor(() -> ActiveLanguages.getInstance().getActiveLayouts().size() == 1 && !deleted.isDownloaded());
    }

    /** Only English is added again, the keyboard is on it, and no layout is the preferred one. */
    private void onlyEnglishAgain() {
        if (english != null) ActiveLanguages.getInstance().setActiveLayouts(new ArrayList<>(Collections.singletonList(english)), true);
        LanguageRepository.getInstance().reorderLayouts(false, Collections.singletonList(2L)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        LanguageRepository.getInstance().reorderLayouts(true, Collections.singletonList(1L)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        LanguagePrefs.getInstance().setUserPreferredLayoutId(-1L);
        LanguagePrefs.getInstance().apply();
    }

    @Test
    public void withEnglishAndHindiOnHindiDeletingEnglishMakesHindiThePreferredLayout() throws Exception {
        try {
            LanguageBaseActivity edited = editEnglishAndHindi(1);
            delete(edited, "EN");
            done(edited);
            assertEquals(2L, LanguagePrefs.getInstance().getUserPreferredLayoutId());
        } finally {
            onlyEnglishAgain();
        }
    }

    /** A deletion thrown away with back leaves the preferred layout as it was. */
    @Test
    public void aDeletionDiscardedWithBackChangesNoPreferredLayout() throws Exception {
        try {
            LanguageBaseActivity edited = editEnglishAndHindi(1);
            delete(edited, "EN");
            edited.findViewById(R.id.btn_back).performClick();
            assertEquals(-1L, LanguagePrefs.getInstance().getUserPreferredLayoutId());
        } finally {
            onlyEnglishAgain();
        }
    }

    /** Deleting the layout the keyboard is on moves the keyboard to the first layout left. */
    @Test
    public void deletingTheCurrentLayoutPutsTheKeyboardOnTheFirstLayoutLeft() throws Exception {
        try {
            LanguageBaseActivity edited = editEnglishAndHindi(0);
            // the keyboard, open beside the screen, moves to Hindi
            ActiveLanguages.getInstance().setPreferredLayout((LayoutsModel) ActiveLanguages.getInstance().getActiveLayouts().get(1));
            delete(edited, "HI");
            done(edited);
            assertEquals(0, LanguagePrefs.getInstance().getCurrentActiveLayoutPosition());
        } finally {
            onlyEnglishAgain();
        }
    }

    @Test
    public void backFromALanguagesLayoutsShowsTheWholeListsAgain() throws Exception {
        LanguageBaseActivity screen = open(LanguageBaseActivity.class, new Intent(app, LanguageBaseActivity.class));
        View offered = screen.findViewById(R.id.languageServerRecyclerView);
        waitFor(() -> rowWithText(offered, "Hindi") != null && rowWithText(offered, "Marathi") != null);
        ((TextView) screen.findViewById(R.id.store_edit)).setText("Hin");
        waitFor(() -> rowWithText(offered, "Marathi") == null);
        KeyboardLanguageModel hindi = new KeyboardLanguageModel();
        hindi.setId(2);
        hindi.setName("Hindi");
        screen.onLanguageDetailsRequested(hindi, 0);
        screen.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        waitFor(() -> rowWithText(offered, "Marathi") != null);
    }
}
