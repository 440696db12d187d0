package com.lorlemex.keyboard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.api2.RemoteConfigApplier;
import app.language.ActiveLanguages;

import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.ui.splash.SplashActivity;
import com.lorlemex.keyboard.worker.WorkerTags;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The work the app's and the keyboard's start hand on: reminder, cache clean, start-up calls, the server's config. */
@RunWith(RobolectricTestRunner.class)
public class StartUpWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
    }

    /** WorkManager starts its workers through the main looper: idle it while waiting (30 s at most). */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void afterTheAppStartsTheKeyboardEnableReminderIsPostedAndTheCacheCleanQueued() throws Exception {
        ReflectionHelpers.setStaticField(KeyboardNotificationPrefs.class, "instance", null); // an earlier test's app
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3213) != null);
        List<WorkInfo> clean = WorkManager.getInstance(app).getWorkInfosForUniqueWork("clean-cache").get();
        assertEquals(WorkInfo.State.ENQUEUED, clean.get(0).getState());
    }

    @Test
    public void theKeyboardShownOnASetUpPhoneRunsItsStartUpCalls() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        ReflectionHelpers.setStaticField(LanguagePrefs.class, "mInstance", null); // an earlier test's layouts
        ReflectionHelpers.setStaticField(ActiveLanguages.class, "instance", null);
        BobbleKeyboard keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        keyboard.onCreateInputView();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.whatsapp";
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface())
                .startInput(new BaseInputConnection(new View(keyboard), true), editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("ai.mint.keyboard", "ai.mint.keyboard.services.MintKeyboard", "Mint", null)));

        keyboard.onWindowShown();
        // the keyboard's own start-up asks for the content prompts as "keyboard"
        RecordedRequest request;
        do {
            request = server.takeRequest(30, TimeUnit.SECONDS);
        } while (request != null && !(request.getPath().contains("/contentUpdatePrompts") && request.getPath().contains("source=keyboard")));
        assertTrue(request != null);
    }

    @Test
    public void cloudSyncTurnedOffAndOnAgainIsScheduledAgainAtTheNextStart() throws Exception {
        ReflectionHelpers.setStaticField(CloudSyncPrefs.class, "instance", null); // an earlier test's app
        CloudSyncPrefs prefs = CloudSyncPrefs.getInstance();
        BobbleKBWorkUtil.startOrStopCloudSync(); // on by default: the periodic sync is queued
        prefs.setEnableCloudSync(false);
        prefs.applyChanges();
        BobbleKBWorkUtil.startOrStopCloudSync(); // the next start cancels it
        prefs.setEnableCloudSync(true);
        prefs.applyChanges();
        BobbleKBWorkUtil.startOrStopCloudSync();
        List<WorkInfo> sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkerTags.tagSyncCloudNew).get();
        assertTrue(sync.stream().anyMatch(work -> !work.getState().isFinished()));
    }

    @Test
    public void aConfigWithoutTheKeyboardHeightAndUploadIntervalIsAppliedToTheEnd() throws Exception {
        RemoteConfigApplier.applyUserConfig(app, new JSONObject("{\"heartbeatEventSyncSettings\":{\"enable\":true,\"interval\":45}}"));
        // the heartbeat settings come after both numbers; the applier runs on the common executor
        await(() -> AppPrefs.getInstance().getHeartBeatEventSyncInterval() == 45);
        assertEquals(0, UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
    }
}
