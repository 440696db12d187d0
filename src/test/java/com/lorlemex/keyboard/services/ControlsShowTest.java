package com.lorlemex.keyboard.services;

import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.StoryUiController;
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Controls bound by the code that a user has to see: the vertical story's close button and the keyboard prompt's button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ControlsShowTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A static story's raw resources: a zip with one red picture. */
    private static byte[] storyZip() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("background.png"));
            zip.write(png.toByteArray());
        }
        return out.toByteArray();
    }

    @Test
    // The stories API is built once per sandbox on the base URL of that moment: this sandbox is this test's own.
    @Config(instrumentedPackages = {"com.quadarix.bobblesdk.stories.domain.network"})
    public void theVerticalStoryShowsItsCloseButtonWhoseTapClosesTheStory() throws Exception {
        byte[] zip = storyZip();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.endsWith(".zip")) return new MockResponse().setBody(new Buffer().write(zip));
                if (path.equals("/v4/stories")) return new MockResponse().setBody("{\"stories\":[{\"id\":71,\"contentType\":\"static\","
                        + "\"title\":\"Story\",\"displayInterval\":3,\"rawResourcesURL\":\"" + server.url("/raw/s1.zip") + "\"}],\"nextToken\":null}");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        try {
            putOnLine();
            // What the keyboard's story icon starts while the stories icon mode is off.
            Intent intent = StoryUiController.INSTANCE.newBuilder(RuntimeEnvironment.getApplication()).setScreenName("kb_sotd_icon")
                    .setKeyboardView(true).setSource(StoryUIController.Source.VERTICAL_STORIES).getIntent();
            Activity activity = Robolectric.buildActivity(BobbleStoriesActivity.class, intent).setup().get();
            waitFor(() -> {
                BobbleContentView page = activity.findViewById(com.quadarix.bobblesdk.stories_ui.R.id.story_player);
                return page != null && page.getChildCount() == 1 && ((ImageView) page.getChildAt(0)).getDrawable() != null;
            });
            ImageView close = activity.findViewById(com.quadarix.bobblesdk.stories_ui.R.id.close_button);
            assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0 && close.getDrawable() != null);
            int[] at = new int[2];
            close.getLocationInWindow(at);
            assertTrue(at[0] > activity.getWindow().getDecorView().getWidth() / 2);
            close.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            server.shutdown();
            System.clearProperty("mint.api.baseUrl");
        }
    }

    @Test
    // The prefs singletons outlive a test within a sandbox: this sandbox is this test's own.
    @Config(instrumentedPackages = {"com.lorlemex.keyboard.preferences"})
    public void theLanguagePromptsButtonIsWordedAndOpensTheLanguageScreen() throws Exception {
        // What the server config supplies: chat apps that take prompts, and the language prompt's words.
        ApplicationManager.getInstance().setContentEnabledApplicationList(new ArrayList<>(Collections.singletonList("com.whatsapp")));
        UIPrefs.getInstance().setKbLanguagesPromptTextEnHi("Type in your own language");
        UIPrefs.getInstance().saveChanges();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        MintKeyboard keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        View input = keyboard.onCreateInputView();
        keyboard.setInputView(input);
        EditorInfo editorInfo = chatField();
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface())
                .startInput(new BaseInputConnection(new View(keyboard), true), editorInfo);
        keyboard.onStartInputView(editorInfo, false);
        idle();
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
        // The language prompt's session in a chat app is the third: the keyboard is closed and opened until then.
        while (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < 3) {
            keyboard.onFinishInputView(true);
            keyboard.onWindowHidden();
            keyboard.onStartInputView(editorInfo, false);
            idle();
        }
        // The prompt the keyboard picks for this session.
        KeyboardSwitcher.getInstance().canShowAdoptionPrompt();
        idle();
        assertEquals(View.VISIBLE, input.findViewById(R.id.adoptionPromptAdd).getVisibility());
        Button button = input.findViewById(R.id.promptButtonAdd);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.prompt_button_try), button.getText().toString());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        tap(button);
        assertEquals(LanguageBaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
