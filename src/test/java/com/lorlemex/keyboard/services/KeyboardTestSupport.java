package com.lorlemex.keyboard.services;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;
import androidx.core.view.inputmethod.EditorInfoCompat;
import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.util.CommonUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The keyboard as its user meets it, for the tests: the system starts it on a field, the user answers its first-run views, taps, touches keys and waits. */
public final class KeyboardTestSupport {

    private KeyboardTestSupport() {
    }

    /** Runs the main looper over what the app posts (2.5 s of its time). */
    public static void idle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A set-up phone with a network that reaches the internet. */
    public static void putOnLine() {
        final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        final NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
    }

    /** Starts the local server and points the app's API base URL and its fallback host at it. */
    public static void serveApp(MockWebServer server) {
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("mint.api.baseUrl", server.url("/").toString().replaceAll("/$", ""));
        System.setProperty("mint.api.fallbackHost", server.url("/").toString().replaceAll("/$", ""));
    }

    /** A served PNG picture of one colour, as the app's banners and images are fetched. */
    public static MockResponse pngResponse(int width, int height, int color) {
        final Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new MockResponse().setBody(new Buffer().write(png.toByteArray())).addHeader("Content-Type", "image/png");
    }

    /** A chat app's text field (WhatsApp's package) whose editor takes the given content types. */
    public static EditorInfo chatField(String... mimeTypes) {
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        editorInfo.packageName = "com.whatsapp";
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
        return editorInfo;
    }

    /**
     * The system starts the keyboard on the field and shows its window; the user accepts the privacy policy and the
     * offered language, and the keyboard opens again. Returns the input view, laid out.
     */
    public static View start(MintKeyboard keyboard, EditorInfo editorInfo, InputConnection field) {
        final View input = keyboard.onCreateInputView();
        keyboard.setInputView(input);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        idle();
        // the window draws the keyboard before the user can tap it
        layOut(input);
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
        input.findViewById(R.id.language_button_confirm).performClick();
        idle();
        keyboard.onStartInputView(editorInfo, true);
        idle();
        RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).addView(keyboard.getWindow().getWindow().getDecorView(),
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        keyboard.onWindowShown();
        layOut(input);
        idle();
        return input;
    }

    /** Lays the input view out at the screen's width, as the window does. */
    public static void layOut(View input) {
        input.measure(View.MeasureSpec.makeMeasureSpec(input.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
    }

    /**
     * Runs the main looper while the background work goes on, until the condition holds (20 s at most); with an input
     * view, each turn lays it out and pre-draws, as a frame would.
     */
    public static void waitFor(View input, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            if (input != null) {
                layOut(input);
                input.getRootView().getViewTreeObserver().dispatchOnPreDraw();
            }
        }
    }

    /** A tap as the user makes it: the icons take one tap per 1.2 s, counted from the process start. */
    public static void tap(View view) {
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastActionElapsed", 0L);
        view.performClick();
        idle();
    }

    /** Touches the word's keys on the shown keyboard, one down and up at each key's centre. */
    public static void touch(String word) {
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

    /** The text view under the given view that shows the text, if any. */
    public static TextView cell(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final TextView found = cell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
