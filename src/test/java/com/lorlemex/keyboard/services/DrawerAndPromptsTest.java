package com.lorlemex.keyboard.services;

import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.pngResponse;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.touch;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;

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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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
                    return pngResponse(100, 100, 0xffff8800);
                }
                return new MockResponse().setBody("{}");
            }
        });
        serveApp(server);
    }

    private MintKeyboard keyboard;
    private View input;

    /** A phone on line; the system starts the keyboard on a chat field taking PNG, GIF and WhatsApp stickers; the user accepts the policy and the language. */
    private void start() throws Exception {
        putOnLine();
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        input = KeyboardTestSupport.start(keyboard, chatField("image/png", "image/gif", "image/webp.wasticker"), new BaseInputConnection(new View(keyboard), true));
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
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
        waitFor(input, () -> pop.getVisibility() == View.VISIBLE && pop.getWidth() > 0);
        pop.performClick();
        waitFor(input, () -> requested("/movie.gif"));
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
