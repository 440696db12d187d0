package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.cell;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.layOut;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.tap;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ai.mint.keyboard.R;
import ai.mint.keyboard.services.MintKeyboard;

import com.android.inputmethod.keyboard.smartemoji.SmartEmojiDataStore;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.activities.SelectLanguageActivity;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.preferences.AcdPrefs;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Voice typing, the BigMoji bubble and the top of the keyboard on its first open, on a chat field against one local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceAndBigmojiTest {
    private static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v4/users/config")) {
                    return new MockResponse().setBody("{\"smartBigmojiSettings\":{\"enable\":true,\"settings\":[{\"packageSets\":[\"com.whatsapp\"],"
                            + "\"iconDetails\":{\"backgroundColor\":\"#FFFFFF\",\"position\":\"end\"}}]}}");
                }
                if (request.getPath().startsWith("/v4/voiceInputLanguages")) {
                    return new MockResponse().setBody("{\"voiceInputLanguages\":["
                            + "{\"id\":1,\"keyboardLanguageId\":1,\"googleSpeechIdentifier\":\"en-US\",\"longName\":\"English\",\"shortName\":\"EN\","
                            + "\"keyboardLayoutIds\":[1],\"helpTexts\":{\"speak\":\"Tap to speak\",\"pause\":\"Listening\"}},"
                            + "{\"id\":2,\"keyboardLanguageId\":6,\"googleSpeechIdentifier\":\"hi-IN\",\"longName\":\"Hindi\",\"shortName\":\"HI\",\"keyboardLayoutIds\":[6]}]}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        serveApp(server);
    }

    private final List<InputContentInfo> sent = new ArrayList<>();
    private MintKeyboard keyboard;
    private View input;
    private BaseInputConnection field;

    /** A phone on line; the keyboard on a chat field whose editor takes images; the user accepts the policy and the language. */
    private void start() throws Exception {
        putOnLine();
        // a new user, as when this class runs alone: the policy not yet accepted (else its view isn't shown and its
        // Agree, which starts the config fetch, isn't wired), no recent emojis (else the panel opens on them) and the
        // voice languages not yet asked for (an earlier test's start-up asked its own server, which holds back this one)
        ApiCallPrefs.getInstance().setLastVoiceToTextCall(0);
        ApiCallPrefs.getInstance().applyChanges();
        // nor a mic panel made for an earlier test's keyboard (it holds that keyboard's context weakly)
        org.robolectric.util.ReflectionHelpers.setStaticField(KeyboardMicViewLoader.class, "sInstance", null);
        ((java.util.concurrent.atomic.AtomicBoolean) org.robolectric.util.ReflectionHelpers.getStaticField(
                KeyboardMicViewLoader.class, "sIsInstanceAvailable")).set(false);
        UserPrefs.getInstance().setPrivacyPolicyAccepted(false);
        UserPrefs.getInstance().setIgnorePrivacyPolicyCurrentCount(0);
        UserPrefs.getInstance().applyChanges();
        AcdPrefs.getInstance().setPrivacyPolicyAccepted(false);
        AcdPrefs.getInstance().applyChanges();
        UIPrefs.getInstance().setPrivacyPolicyViewActive(false);
        final Field recent = EmojiByFrequencyLoader.class.getDeclaredField("emojiSuggestionsResult");
        recent.setAccessible(true);
        recent.set(EmojiByFrequencyLoader.getInstance(), recent.getType().getDeclaredConstructor().newInstance());
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        field = new BaseInputConnection(new View(keyboard), true) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                sent.add(info);
                return true;
            }
        };
        input = KeyboardTestSupport.start(keyboard, chatField("image/png", "image/gif", "image/webp.wasticker"), field);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The apps the stored smart BigMoji settings name. */
    private static String bigmojiApps() {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                    SmartEmojiDataStore.INSTANCE.getSmartEmojiPackageSupportData().getOnce(done)).toString();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mic panel outlives the test's keyboard, which is never closed: let it go as the keyboard's close does. */
    @After
    public void releaseTheMicView() {
        MintMicViewLoader.Companion.release();
    }

    @Test
    public void theVoiceIconOpensTheMicPanelWhichTypesWhatIsHeardAndWhoseAddListsTheServersVoiceLanguages() throws Exception {
        // a new user's first tap: the panel reads the voice languages the app's start seeded (the server's are asked for by this tap)
        openMicPanel();
        final View mic = input.findViewById(R.id.cardview_background);
        assertNotNull(mic);
        assertTrue(mic.getWidth() > 0);
        // the panel starts listening in the seeded English (India) once its languages are read; the recognizer hears "hello there"
        waitFor(input, () -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        assertNotNull("the first tap listens", ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("en-IN", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        final Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello there")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        idle();
        assertEquals("Hello there", field.getEditable().toString());
        // the panel's add button opens the voice language screen, which lists the server's languages
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        tap(input.findViewById(R.id.imageViewAddLanguage));
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), started.getComponent().getClassName());
        final SelectLanguageActivity screen = Robolectric.buildActivity(SelectLanguageActivity.class, started).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recyclerViewVoiceLanguagesChooser);
        waitFor(null, () -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        final List<String> names = new ArrayList<>();
        texts(list, names);
        assertTrue(names.toString(), names.contains("English") && names.contains("Hindi"));
    }

    @Test
    public void aPartialResultRevisedToShorterTextIsNotTypedAfterTheEarlierOne() throws Exception {
        openMicPanel();
        waitFor(input, () -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        final Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello there")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(heard);
        idle();
        assertEquals("Hello there", field.getEditable().toString());
        // the recognizer revises its guess to shorter words
        final Bundle revised = new Bundle();
        revised.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello then")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(revised);
        idle();
        assertEquals("Hello there", field.getEditable().toString());
    }

    /** Opens the mic panel from the keyboard's voice icon, with the microphone allowed and the first voice language picked. */
    private void openMicPanel() throws Exception {
        start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MintMicViewLoader.Companion.setSelectedLanguagePos(0);
        tap(input.findViewById(R.id.voice_key));
        layOut(input);
    }

    /** Opens the emoji panel with the bubble's chat app configured, as the keyboard's user reaches it. */
    private void openEmojiPanel() throws Exception {
        start();
        // the server's user config, fetched as the keyboard starts, names the chat app for the bubble
        waitFor(input, () -> !bigmojiApps().equals("[]"));
        keyboard.toggleContent(ContentType.EMOJI);
        idle();
        // the content panel asks for the policy once more
        input.findViewById(R.id.privacy_policy_apply).performClick();
        idle();
        // the panel builds its emoji list off the main thread
        waitFor(input, () -> cell(input, "\uD83D\uDE02") != null);
    }

    /** Taps the joy emoji alone and waits for its bigmoji bubble over the keyboard. */
    private void tapJoyAndWaitForItsBubble() throws Exception {
        final TextView joy = cell(input, "\uD83D\uDE02");
        assertNotNull(joy);
        final long t = SystemClock.uptimeMillis();
        joy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        joy.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(input, () -> keyboard.smartEmojiBubble != null && keyboard.smartEmojiBubble.getParent() != null);
    }

    @Test
    public void anEmojiTappedAloneInTheEmojiPanelOffersItsBigmojiWhoseTapSendsIt() throws Exception {
        openEmojiPanel();
        tapJoyAndWaitForItsBubble();
        assertEquals("\uD83D\uDE02", field.getEditable().toString());
        assertEquals(keyboard.mInputView, keyboard.smartEmojiBubble.getParent());
        keyboard.smartEmojiBubble.getChildAt(0).performClick();
        waitFor(input, () -> !sent.isEmpty());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getDescription().hasMimeType("image/*"));
    }

    @Test
    public void theBigmojiBubbleComesBackForTheSameEmojiTappedAgainAfterItClosed() throws Exception {
        openEmojiPanel();
        for (int n = 1; n <= 2; n++) {
            tapJoyAndWaitForItsBubble();
            assertEquals(keyboard.mInputView, keyboard.smartEmojiBubble.getParent());
            // left alone, the bubble closes after its time (10 s)
            waitFor(input, () -> keyboard.smartEmojiBubble.getParent() == null);
            assertNull(keyboard.smartEmojiBubble.getParent());
        }
    }
}
