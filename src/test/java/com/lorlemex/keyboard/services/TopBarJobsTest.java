package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import app.prompts.TopBarPromptFetcher;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import topbar.prompts.PromptManager;

/** Top-bar jobs of the keyboard on a chat field, against one local server: the pop text and a typed prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopBarJobsTest {
    private static final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                final String path = request.getPath();
                paths.add(path);
                if (path.contains("/keyboardPrompts")) {
                    return new MockResponse().setBody(("{\"prompts\":[{\"id\":11,\"type\":\"prompt\","
                            + "\"settings\":{\"keywords\":{\"en\":[\"pizza\"]},\"packageSets\":[\"chat\"]},"
                            + "\"actions\":[{\"type\":\"banner\",\"deeplink\":\"redirection/openWebView?destinationUrl=https://example.com\","
                            + "\"displaySettings\":{\"bannerImageURL\":\"BASE/banner.png\",\"lightThemePreviewImageURL\":\"BASE/banner.png\","
                            + "\"darkThemePreviewImageURL\":\"BASE/banner.png\"}}]}],"
                            + "\"packageSets\":{\"chat\":[{\"packageName\":\"com.whatsapp\",\"fields\":[\"unspecified\"]}]}}")
                            .replace("BASE/", server.url("/").toString()));
                }
                if (path.contains("/banner.png")) {
                    final Bitmap banner = Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888);
                    banner.eraseColor(0xffff8800);
                    final ByteArrayOutputStream png = new ByteArrayOutputStream();
                    banner.compress(Bitmap.CompressFormat.PNG, 100, png);
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray())).addHeader("Content-Type", "image/png");
                }
                return new MockResponse().setBody("{}");
            }
        });
        try {
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // both settings, as the README says: clients made by an earlier test keep that test's base URL
        System.setProperty("mint.api.baseUrl", server.url("/").toString().replaceAll("/$", ""));
        System.setProperty("mint.api.fallbackHost", server.url("/").toString().replaceAll("/$", ""));
    }

    private MintKeyboard keyboard;
    private View input;

    private void idle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A phone on line; the system starts the keyboard on a chat field and shows its window; the user accepts the policy and the language. */
    private void start() throws Exception {
        final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        final NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        input = keyboard.onCreateInputView();
        keyboard.setInputView(input);
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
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
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
        RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).addView(keyboard.getWindow().getWindow().getDecorView(),
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        keyboard.onWindowShown();
        layOut();
        idle();
    }

    private void layOut() {
        input.measure(View.MeasureSpec.makeMeasureSpec(input.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
    }

    private static MainKeyboardView keys() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    private static void event(int action, long downTime, long time, float x, float y) {
        keys().dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x + keys().getPaddingLeft(), y + keys().getPaddingTop(), 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static void touch(String word) {
        for (final char c : word.toCharArray()) {
            final Key key = keys().getKeyboard().getKey(c);
            final long t = SystemClock.uptimeMillis();
            final float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
            event(MotionEvent.ACTION_DOWN, t, t, x, y);
            event(MotionEvent.ACTION_UP, t, t + 20, x, y);
        }
    }

    /** Runs the main looper while the background work goes on, until the condition holds (20 s at most). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            layOut();
        }
    }

    private static boolean requested(String path) {
        synchronized (paths) {
            for (final String p : paths) if (p.startsWith(path)) return true;
        }
        return false;
    }

    @Test
    public void aShortWordShowsItsPopTextBesideTheKeysAndClosingTheKeyboardFetchesTheStyles() throws Exception {
        start();
        final View right = input.findViewById(R.id.right_strip_view);
        final ImageView pop = input.findViewById(R.id.poptextView);
        touch("hi");
        waitFor(() -> pop.getVisibility() == View.VISIBLE && pop.getDrawable() != null && pop.getWidth() > 0);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertNotNull(pop.getDrawable());
        assertTrue(right.getWidth() > 0);
        assertEquals(right.getWidth(), pop.getWidth());
        keyboard.onFinishInputView(true);
        waitFor(() -> requested("/v4/keyboardPopTextStyles"));
        assertTrue(requested("/v4/keyboardPopTextStyles"));
    }

    @Test
    public void aPromptWhoseKeywordIsTypedShowsInTheTopBarAndItsTapOpensItsPage() throws Exception {
        start();
        // the server's config turns typed prompts on; no browser here offers custom tabs
        AiKillSwitchPrefs.getInstance().setTypedPromptsEnabled(true);
        AiKillSwitchPrefs.getInstance().applyChanges();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // the keyboard fetches its prompts as it closes; here once, as it would
        ApiCallPrefs.getInstance().setLastKeyboardPromptCallTimestamp(0);
        TopBarPromptFetcher.INSTANCE.fetch(RuntimeEnvironment.getApplication(), false);
        waitFor(() -> requested("/v4/keyboardPrompts"));
        waitFor(() -> PromptManager.findPromptByKeyword("pizza", "en", "com.whatsapp", "unspecified") != null);
        touch("pizza");
        final View prompt = input.findViewById(R.id.contextualPromptImageView);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE && prompt.getWidth() > 0);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        final Field last = CommonUtils.class.getDeclaredField("lastActionElapsed");
        last.setAccessible(true);
        last.setLong(null, 0L);
        prompt.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSearchView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com", page.getStringExtra("contextual_prompt_web_view_url"));
        assertEquals(11, page.getIntExtra("contextual_prompt_banner_id", 0));
    }
}
