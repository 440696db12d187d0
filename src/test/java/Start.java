import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program in its host, as Android would: the app, the launcher screen and each screen it leads to, then
 * the keyboard service on a field, typing -Dtype. Not a test: run it with the README's "Start" command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(System.getProperty("basedir", "."), "target/screens");
    private int screens;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        // a set-up phone (the setup wizard is over)
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        // A phone on line: the active network has internet access.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && screens < 20) intent = screen(intent);
        keyboard(System.getProperty("type", "hello world"));
    }

    /** Shows the screen the intent names; returns the next activity it starts, or null. */
    private Intent screen(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("leaves the app: " + intent);
            return null;
        }
        String name = info.activityInfo.name;
        System.out.println("screen: " + name);
        screens++;
        Activity activity = null;
        try {
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity.PermissionsRequest answered = null;
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                if (asked != null && asked != answered) {
                    // the user taps "Allow"
                    answered = asked;
                    System.out.println("  allowed: " + Arrays.toString(asked.requestedPermissions));
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    int[] results = new int[asked.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                }
                Intent next = shadowOf(app).peekNextStartedActivity();
                // the permission dialog is answered above, not followed
                if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) shadowOf(app).getNextStartedActivity();
                else if (next != null) break;
            }
        } catch (Throwable e) {
            crashed(e);
        }
        if (activity != null) save(activity.getWindow().getDecorView(), String.format("%02d-%s", screens, activity.getClass().getSimpleName()));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The keyboard service the manifest names, on a focused field, typing the text by touching its keys. */
    private void keyboard(String text) {
        try {
            Intent im = new Intent("android.view.InputMethod").setPackage(app.getPackageName());
            String name = app.getPackageManager().queryIntentServices(im, 0).get(0).serviceInfo.name;
            System.out.println("keyboard: " + name);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            EditText field = new EditText(host);
            host.setContentView(field);
            field.requestFocus();
            EditorInfo editorInfo = new EditorInfo();
            InputConnection ic = field.onCreateInputConnection(editorInfo);
            editorInfo.packageName = host.getPackageName();
            InputMethodService ime = Robolectric.buildService(Class.forName(name).asSubclass(InputMethodService.class)).create().get();
            InputMethodService.InputMethodImpl impl = (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
            View input = ime.onCreateInputView();
            ime.setInputView(input);
            ((View) input.getParent()).setVisibility(View.VISIBLE);
            impl.startInput(ic, editorInfo);
            ime.onStartInputView(editorInfo, false);
            // the IME window shown over the app's window
            host.getWindowManager().addView(ime.getWindow().getWindow().getDecorView(), ime.getWindow().getWindow().getAttributes());
            settle(1000);
            // a new user first meets the privacy notice over the keys: they tap its Agree
            View agree = input.findViewById(ai.mint.keyboard.R.id.privacy_policy_apply);
            if (agree != null && agree.isShown()) {
                System.out.println("  tapped: " + ((TextView) agree).getText());
                agree.performClick();
                settle(1000);
            }
            MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
            for (char c : text.toCharArray()) {
                Key key = view.getKeyboard().getKey(c);
                if (key == null) {
                    System.out.println("  no key for '" + c + "'");
                    continue;
                }
                float x = view.getPaddingLeft() + key.getX() + key.getWidth() / 2f;
                float y = view.getPaddingTop() + key.getY() + key.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                settle(200);
            }
            settle(1000);
            System.out.println("field: \"" + field.getText() + "\"");
            List<String> words = new ArrayList<>();
            texts(ime.getWindow().getWindow().getDecorView().findViewById(ai.mint.keyboard.R.id.suggestion_strip_view), words);
            System.out.println("strip: " + words);
            save(input, "keyboard");
        } catch (Throwable e) {
            crashed(e);
        }
    }

    /** Lets the main thread and the background work run for about the given time. */
    private static void settle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    private static void texts(View view, List<String> out) {
        if (view == null || !view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void save(View view, String name) {
        try {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                System.out.println("  not drawn (no size): " + name);
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved: " + file.getPath());
        } catch (Throwable e) {
            crashed(e);
        }
    }

    private static void crashed(Throwable e) {
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String where = "";
        for (StackTraceElement frame : root.getStackTrace()) {
            if (!frame.getClassName().startsWith("android.") && !frame.getClassName().startsWith("java")
                    && !frame.getClassName().startsWith("org.robolectric") && !frame.getClassName().startsWith("jdk") && !frame.getClassName().startsWith("androidx.")) {
                where = " at " + frame;
                break;
            }
        }
        System.out.println("  crashed: " + root + where);
    }
}
