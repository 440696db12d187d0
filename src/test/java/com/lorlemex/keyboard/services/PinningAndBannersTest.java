package com.lorlemex.keyboard.services;

import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.layOut;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.google.android.material.tabs.TabLayout;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.textual.TextualContentView;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.topbar.SSLPinningAlertView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLPeerUnverifiedException;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import app.clipboard.TimestampedEntry;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The update alert after a pinning failure, the textual content's banners and the clipboard panel, as their users meet them. */
@RunWith(RobolectricTestRunner.class)
public class PinningAndBannersTest {
    private final MockWebServer server = new MockWebServer();
    private MintKeyboard keyboard;
    private View input;
    private BaseInputConnection field;

    @Before
    public void online() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v1/textualContent/categories")) return new MockResponse().setBody(
                        "{\"categories\":[{\"id\":7,\"name\":\"Wishes\",\"bannerSettings\":{\"horizontal\":{\"startIndex\":1}}}]}");
                if (request.getPath().startsWith("/v1/textualContent/contents")) return new MockResponse().setBody(
                        "{\"textualContents\":[{\"id\":1,\"text\":\"Happy birthday\",\"viewType\":\"text\"},{\"id\":2,\"text\":\"Good luck\",\"viewType\":\"text\"}],"
                                + "\"adBanners\":[{\"horizontal\":{\"id\":5,\"url\":\"https://example.com/offer\",\"redirectionType\":\"webView\"}}]}");
                return new MockResponse().setBody("{}");
            }
        });
        // the textual content's host is a reserved name: its calls reach this server as their fallback
        serveApp(server);
        putOnLine();
    }

    @After
    public void reset() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
        System.clearProperty("mint.api.fallbackHost");
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication(), BobbleApp.getInstance().getOkHttpClient());
        SslPinningPrefs.getInstance().setSslKeyEnabled(true);
        SslPinningPrefs.getInstance().applyChanges();
        UserPrefs.getInstance().setRegistered(false);
        UserPrefs.getInstance().apply();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        KeyboardTestSupport.waitFor(null, done);
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The keyboard on a chat field, its window shown; the user accepts the policy and, once listed, the offered language. */
    private void startKeyboard() throws Exception {
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        input = keyboard.onCreateInputView();
        keyboard.setInputView(input);
        final EditorInfo editorInfo = chatField();
        field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        idle();
        input.findViewById(R.id.privacy_policy_apply).performClick();
        final View languages = find(input, OnboardingLanguageSelectionView.class);
        waitFor(() -> input.findViewById(R.id.language_button_confirm).performClick() && languages.getVisibility() != View.VISIBLE);
        keyboard.onStartInputView(editorInfo, true);
        RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).addView(keyboard.getWindow().getWindow().getDecorView(),
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        keyboard.onWindowShown();
        idle();
    }

    /** A tap as the user makes it: the icons take one tap per 1.2 s, counted from the process start; a policy asked for is accepted. */
    private void tap(View view) throws Exception {
        KeyboardTestSupport.tap(view);
        final View accept = input.findViewById(R.id.privacy_policy_apply);
        if (accept != null) {
            accept.performClick();
            idle();
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPinningFailureOfTheThemesCallShowsTheUpdateAlertInTheHubWhoseUpdateOpensTheStoreAndInTheKeyboard() throws Exception {
        // a registered user opens the themes; the server's certificate fails the app's pin (OkHttp's CertificatePinner throws this)
        UserPrefs.getInstance().setRegistered(true);
        UserPrefs.getInstance().apply();
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication(), BobbleApp.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> { throw new SSLPeerUnverifiedException("Certificate pinning failure!"); }).build());
        Robolectric.buildActivity(ThemeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)).setup();
        waitFor(() -> !SslPinningPrefs.getInstance().migrateSslKeyIfNeeded());

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View alert = home.findViewById(R.id.ssl_errorview);
        assertEquals(View.VISIBLE, alert.getVisibility());
        while (shadowOf(home).getNextStartedActivity() != null) { }
        alert.findViewById(R.id.btn_update).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        // the same in landscape, where the alert has a layout of its own
        RuntimeEnvironment.setQualifiers("+land");
        final HomeActivity wide = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, wide.findViewById(R.id.ssl_errorview).getVisibility());
        while (shadowOf(wide).getNextStartedActivity() != null) { }
        wide.findViewById(R.id.ssl_errorview).findViewById(R.id.btn_update).performClick();
        assertTrue(shadowOf(wide).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        RuntimeEnvironment.setQualifiers("+port");

        startKeyboard();
        // the user closes the keyboard and opens it again (the keyboard singleton may still count an earlier test's opening)
        keyboard.onWindowHidden();
        keyboard.onWindowShown();
        idle();
        final SSLPinningAlertView strip = find(input, SSLPinningAlertView.class);
        assertNotNull(strip);
        assertTrue(strip.findViewById(R.id.btn_update).hasOnClickListeners());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.screens_update),
                ((TextView) strip.findViewById(R.id.text_view_btn)).getText().toString());
    }

    @Test
    public void aServedBannerShowsInItsTextualTabAndItsTapOpensItsLink() throws Exception {
        startKeyboard();
        tap(input.findViewById(R.id.font_key));
        waitFor(() -> find(input, TextualContentView.class) != null);
        final TextualContentView panel = find(input, TextualContentView.class);
        final TabLayout tabs = panel.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        final RecyclerView list = panel.getRecyclerView();
        waitFor(() -> {
            layOut(input);
            return list.findViewById(R.id.banner_ad_image_view) != null;
        });
        // the banner spans the row at a size one sees and taps
        final View banner = list.findViewById(R.id.banner_ad_image_view);
        assertTrue(banner.getWidth() > list.getWidth() / 2);
        assertTrue(banner.getHeight() >= 48 * banner.getResources().getDisplayMetrics().density);
        while (nextStarted() != null) { }
        banner.performClick();
        final Intent page = nextStarted();
        assertEquals(WebSearchView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/offer", page.getStringExtra("contextual_prompt_web_view_url"));
    }

    @Test
    public void theClipboardTabShowsASavedClipAndItsTapPastesIt() throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance().clipBoardDao().insert(new TimestampedEntry("Meet at six", false))).get(30, TimeUnit.SECONDS);
        startKeyboard();
        tap(input.findViewById(R.id.clipboard_key));
        tap(input.findViewById(R.id.bottom_menu_clipboard));
        assertEquals(View.GONE, input.findViewById(R.id.ssl_errorview).getVisibility());
        final RecyclerView list = input.findViewById(R.id.common_clipboard_recyclerView);
        waitFor(() -> {
            layOut(input);
            return list.getChildCount() > 0;
        });
        assertTrue(list.getHeight() > 0);
        View clip = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = list.getChildAt(i).findViewById(R.id.clip_textView);
            if (text != null && "Meet at six".contentEquals(text.getText())) clip = list.getChildAt(i);
        }
        tap(clip);
        assertEquals("Meet at six", field.getEditable().toString());
    }
}
