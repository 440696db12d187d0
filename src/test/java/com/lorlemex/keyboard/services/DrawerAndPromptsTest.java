package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.UIPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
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

/** The keyboard on a chat field that takes images, against one local server: the suggestion drawer and the prompts of a keyboard opening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerAndPromptsTest {
    private static final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                final String path = request.getPath();
                paths.add(path);
                final String base = server.url("/").toString();
                if (path.startsWith("/v4/contents")) {
                    final String gif = "{\"gif\":{\"url\":\"" + base + "movie.gif\"},\"height\":100,\"width\":100}";
                    return new MockResponse().setBody("{\"contents\":["
                            + "{\"type\":\"sticker\",\"data\":{\"id\":42,\"fixedWidthSmall\":{\"url\":\"" + base + "sticker.png\"}}},"
                            + "{\"type\":\"movieGif\",\"data\":{\"gifId\":\"g7\",\"fixedWidthTiny\":" + gif + ",\"fixedWidthSmall\":" + gif
                            + ",\"fixedWidthMedium\":" + gif + ",\"fixedWidthFull\":" + gif + "}}],\"nextToken\":null}");
                }
                if (path.endsWith(".png") || path.endsWith(".gif")) {
                    final Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                    image.eraseColor(0xffff8800);
                    final ByteArrayOutputStream png = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 100, png);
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
        System.setProperty("mint.api.baseUrl", server.url("/").toString().replaceAll("/$", ""));
        System.setProperty("mint.api.fallbackHost", server.url("/").toString().replaceAll("/$", ""));
    }

    private MintKeyboard keyboard;
    private View input;

    private void idle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A phone on line; the system starts the keyboard on a chat field taking PNG, GIF and WhatsApp stickers; the user accepts the policy and the language. */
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
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png", "image/gif", "image/webp.wasticker"});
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

    private static void touch(String word) {
        final MainKeyboardView keys = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (final char c : word.toCharArray()) {
            final Key key = keys.getKeyboard().getKey(c);
            final long t = SystemClock.uptimeMillis();
            final float x = key.getX() + key.getWidth() / 2f + keys.getPaddingLeft(), y = key.getY() + key.getHeight() / 2f + keys.getPaddingTop();
            keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper while the background work goes on, until the condition holds (20 s at most); each turn lays out and pre-draws, as a frame would. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            layOut();
            input.getRootView().getViewTreeObserver().dispatchOnPreDraw();
        }
    }

    private static boolean requested(String path) {
        synchronized (paths) {
            for (final String p : paths) if (p.startsWith(path)) return true;
        }
        return false;
    }

    @Test
    public void theDrawerOpenedFromThePopTextListsAStickerAndLoadsAMovieGif() throws Exception {
        start();
        final View pop = input.findViewById(R.id.poptextView);
        touch("hi");
        waitFor(() -> pop.getVisibility() == View.VISIBLE && pop.getWidth() > 0);
        pop.performClick();
        waitFor(() -> requested("/movie.gif"));
        assertTrue(requested("/v4/contents"));
        final RecyclerView list = input.getRootView().findViewById(R.id.content_suggestion_view).findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(requested("/movie.gif"));
    }

    @Test
    public void withUntypedPromptsOnTheDealsPromptShowsOnTheOpeningItsSettingsGive() throws Exception {
        start();
        // the server's config: untyped prompts and the deals prompt on, no score bar or S2 head prompts, the adoption prompts' text
        final boolean untyped = AiKillSwitchPrefs.getInstance().isUntypedPromptsEnabled();
        final String text = UIPrefs.getInstance().getKbLanguagesPromptTextEnHi();
        final int sessions = AppPrefs.getInstance().getKeyboardSessionsInMsgApps();
        AiKillSwitchPrefs.getInstance().setUntypedPromptsEnabled(true);
        AiKillSwitchPrefs.getInstance().setFootballScoreBarEnabled(false);
        AiKillSwitchPrefs.getInstance().setS2HeadEnabled(false);
        AiKillSwitchPrefs.getInstance().applyChanges();
        FeaturePromptPref.getInstance().setEnableExclusiveDealsPrompts(true);
        FeaturePromptPref.getInstance().apply();
        UIPrefs.getInstance().setKbLanguagesPromptTextEnHi("Type in your language");
        UIPrefs.getInstance().saveChanges();
        // the field is empty (the text holder is a singleton; an earlier test's typing may be left in it), and the user has
        // let the keyboard read contacts (else the contacts permission prompt takes these openings)
        AcidTextHolder.getInstance().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        try {
            // 85 keyboard openings in chat apps so far; the deals prompt's settings give it openings 87 to 89
            while (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < 85) AppPrefs.getInstance().incrementSessionCountInMsgApps();
            while (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < 87) {
                keyboard.onWindowHidden();
                idle();
                keyboard.onWindowShown();
                idle();
            }
            final View prompt = input.findViewById(R.id.adoptionPrompt);
            assertEquals(View.VISIBLE, prompt.getVisibility());
            assertEquals("exclusive_deal_prompt_tag_text", prompt.getTag());
            assertEquals("Exclusive deals for you", ((TextView) input.findViewById(R.id.adoptionPromptText)).getText().toString());
        } finally {
            AiKillSwitchPrefs.getInstance().setUntypedPromptsEnabled(untyped);
            AiKillSwitchPrefs.getInstance().setFootballScoreBarEnabled(true);
            AiKillSwitchPrefs.getInstance().setS2HeadEnabled(true);
            AiKillSwitchPrefs.getInstance().applyChanges();
            FeaturePromptPref.getInstance().setEnableExclusiveDealsPrompts(false);
            FeaturePromptPref.getInstance().apply();
            UIPrefs.getInstance().setKbLanguagesPromptTextEnHi(text);
            UIPrefs.getInstance().saveChanges();
            final Method count = AppPrefs.class.getDeclaredMethod("setKeyboardSessionCountInMsgApps", int.class);
            count.setAccessible(true);
            count.invoke(AppPrefs.getInstance(), sessions);
            AppPrefs.getInstance().apply();
        }
    }
}
