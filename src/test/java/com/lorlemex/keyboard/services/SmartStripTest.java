package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.cell;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.tap;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import app.placement.PlacementConfigStore;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetectionDataStore;

import java.lang.reflect.Field;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The smart strip over the keys on the keyboard's first open in a chat app, with the placements the server's config names. */
@RunWith(RobolectricTestRunner.class)
public class SmartStripTest {
    private static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v4/users/config")) {
                    return new MockResponse().setBody("{\"inputFieldDetectionMimeOptions\":{\"default\":{\"chat\":\".*\"}},"
                            + "\"calsaRenSettings\":{\"enable\":true,\"placementsConfigurationFileURL\":\"" + server.url("/placements/chat.json") + "\"}}");
                }
                if (request.getPath().startsWith("/placements/chat.json")) {
                    return new MockResponse().setBody("{\"chat_strip\":{\"packages\":{\"com.whatsapp\":\"chat\"},\"adsSettings\":{\"enableInstalledApps\":true,"
                            + "\"ordering\":{\"typingState\":[{\"type\":\"installedApps\",\"maxCount\":2}]},\"maxCount\":5,\"typingStateDebounceInterval\":100}}}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        try {
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final String baseUrl = System.getProperty("mint.api.baseUrl");
    private final String fallbackHost = System.getProperty("mint.api.fallbackHost");
    private final boolean registered = UserPrefs.getInstance().isRegistered();
    private MintKeyboard keyboard;
    private View input;

    @After
    public void forgetTheServersPlacements() throws Exception {
        // the keyboard closes (it lets the strip go) and later tests start from the shipped placements and their own server
        keyboard.onFinishInputView(true);
        idle();
        if (baseUrl == null) System.clearProperty("mint.api.baseUrl"); else System.setProperty("mint.api.baseUrl", baseUrl);
        if (fallbackHost == null) System.clearProperty("mint.api.fallbackHost"); else System.setProperty("mint.api.fallbackHost", fallbackHost);
        UserPrefs.getInstance().setRegistered(registered);
        UserPrefs.getInstance().applyChanges();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> PlacementConfigStore.INSTANCE.getComplexData().clearKey(done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> InputFieldDetectionDataStore.INSTANCE.getMIMEOptionsData().put("{}", done));
    }

    @Test
    public void typingSwOnTheFirstOpenListsTheInstalledSwiggyWhoseTapOpensIt() throws Exception {
        // a fresh install (an earlier test may have registered the shared prefs' user), on a phone on line, with Swiggy installed and on the launcher
        UserPrefs.getInstance().setRegistered(false);
        UserPrefs.getInstance().applyChanges();
        // the process's list of installed apps is read at its first use, which an earlier test's strip made without Swiggy
        calsaren.AppListProvider.INSTANCE.setApps(java.util.Collections.emptyList());
        System.setProperty("mint.api.baseUrl", server.url("/").toString().replaceAll("/$", ""));
        System.setProperty("mint.api.fallbackHost", server.url("/").toString().replaceAll("/$", ""));
        putOnLine();
        final PackageInfo swiggy = new PackageInfo();
        swiggy.packageName = "in.swiggy.android";
        swiggy.applicationInfo = new ApplicationInfo();
        swiggy.applicationInfo.packageName = swiggy.packageName;
        swiggy.applicationInfo.nonLocalizedLabel = "Swiggy";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(swiggy);
        final ComponentName home = new ComponentName(swiggy.packageName, "in.swiggy.android.Home");
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, launcher);

        // the keyboard's first open on a chat field: the user accepts the policy and the language, and the window shows
        // (a new process's switcher: an earlier test's keyboard left the shared one marked open, with that keyboard's context)
        KeyboardSwitcher.getInstance().mIsKeyboardOpen = false;
        final Field themeContext = KeyboardSwitcher.class.getDeclaredField("mThemeContext");
        themeContext.setAccessible(true);
        themeContext.set(KeyboardSwitcher.getInstance(), null);
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        input = keyboard.onCreateInputView();
        keyboard.setInputView(input);
        final EditorInfo editorInfo = chatField();
        final BaseInputConnection field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        idle();
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
        input.findViewById(R.id.language_button_confirm).performClick();
        idle();
        // the accepted policy's start-up work fetched the config, whose placements file names this chat field
        for (int i = 0; i < 250 && keyboard.getCalsaRenConfig() == null; i++) Thread.sleep(20);
        keyboard.onStartInputView(editorInfo, true);
        idle();
        RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).addView(keyboard.getWindow().getWindow().getDecorView(),
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        keyboard.onWindowShown();
        idle();

        keyboard.onCodeInput('s', -1, -1, false);
        keyboard.onCodeInput('w', -1, -1, false);
        waitFor(input, () -> cell(input.findViewById(R.id.top_view_container), "Swiggy") != null);
        final TextView app = cell(input.findViewById(R.id.top_view_container), "Swiggy");
        assertEquals("sw", field.getEditable().toString());
        assertNotNull(app);
        View tapped = app;
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tap(tapped);
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(home, started.getComponent());
    }
}
