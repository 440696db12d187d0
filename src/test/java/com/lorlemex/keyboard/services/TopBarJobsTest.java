package com.lorlemex.keyboard.services;

import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.pngResponse;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.tap;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.touch;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;
import app.prompts.TopBarPromptFetcher;

import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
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
                    return pngResponse(320, 40, 0xffff8800);
                }
                return new MockResponse().setBody("{}");
            }
        });
        // both settings, as the README says: clients made by an earlier test keep that test's base URL
        serveApp(server);
    }

    private MintKeyboard keyboard;
    private View input;

    /** A phone on line; the system starts the keyboard on a chat field and shows its window; the user accepts the policy and the language. */
    private void start() throws Exception {
        putOnLine();
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        input = KeyboardTestSupport.start(keyboard, chatField(), new BaseInputConnection(new View(keyboard), true));
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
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
        waitFor(input, () -> pop.getVisibility() == View.VISIBLE && pop.getDrawable() != null && pop.getWidth() > 0);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertNotNull(pop.getDrawable());
        assertTrue(right.getWidth() > 0);
        assertEquals(right.getWidth(), pop.getWidth());
        keyboard.onFinishInputView(true);
        waitFor(input, () -> requested("/v4/keyboardPopTextStyles"));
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
        waitFor(input, () -> requested("/v4/keyboardPrompts"));
        waitFor(input, () -> PromptManager.findPromptByKeyword("pizza", "en", "com.whatsapp", "unspecified") != null);
        touch("pizza");
        final View prompt = input.findViewById(R.id.contextualPromptImageView);
        waitFor(input, () -> prompt.getVisibility() == View.VISIBLE && prompt.getWidth() > 0);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        tap(prompt);
        waitFor(input, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSearchView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com", page.getStringExtra("contextual_prompt_web_view_url"));
        assertEquals(11, page.getIntExtra("contextual_prompt_banner_id", 0));
    }
}
