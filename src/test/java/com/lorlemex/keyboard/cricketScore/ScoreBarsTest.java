package com.lorlemex.keyboard.cricketScore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.chatField;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.idle;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.pngResponse;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.putOnLine;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.serveApp;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.start;
import static com.lorlemex.keyboard.services.KeyboardTestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import ai.mint.keyboard.services.MintKeyboard;
import com.lorlemex.keyboard.cricketScore.CricketMatchParser;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.football.FootballLiveDataParserKt;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The score bars filled from a stream message, as the keyboard adds them above its keys, and the keyboard's prompt that turns them on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScoreBarsTest {
    private static String cricketMatch(String id, String one, String two, int runs) {
        return "{\"id\":\"" + id + "\",\"season\":{\"name\":\"IPL\"},\"team\":[{\"id\":\"" + one + "\",\"code\":\"" + one + "\",\"color\":\"#FF1565C0\"},"
                + "{\"id\":\"" + two + "\",\"code\":\"" + two + "\",\"color\":\"#FFC62828\"}],\"matchStatus\":{\"code\":\"inProgress\",\"description\":\"" + one + " need 30 runs\"},"
                + "\"innings\":{\"" + one + "\":{\"runs\":" + runs + ",\"wickets\":3,\"overs\":\"16.2\"}},\"now\":{\"overs\":\"16.2\",\"battingTeam\":\"" + one + "\","
                + "\"currentOver\":{\"balls\":[]},\"striker\":{\"name\":\"Rohit\",\"runs\":62,\"balls\":40},\"bowler\":{\"name\":\"Jadeja\",\"overs\":\"3.2\"}}}";
    }

    private static Activity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static void show(Activity activity, View bar) {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the given ids that show, checked to show in full and apart from each other. */
    private static List<String> shownApart(View bar, int... ids) {
        List<String> texts = new ArrayList<>();
        List<Rect> boxes = new ArrayList<>();
        for (int id : ids) {
            TextView text = bar.findViewById(id);
            if (!text.isShown()) continue;
            Rect box = new Rect();
            assertTrue(text.getGlobalVisibleRect(box) && box.width() >= text.getWidth() && box.height() > 0);
            for (Rect other : boxes) assertFalse(text.getText() + " overlaps", Rect.intersects(box, other));
            boxes.add(box);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void theCricketBarShowsTheMatchThenTheSecondOne() {
        List<?> matches = CricketMatchParser.parseMatches("{\"matches\":[" + cricketMatch("c1", "MI", "CSK", 145) + ","
                + cricketMatch("c2", "RCB", "KKR", 88) + "]}", false);
        Activity activity = host();
        CricketScoreCardView bar = new CricketScoreCardView(activity, null, (Match) matches.get(0));
        show(activity, bar);
        int[] ids = {ai.mint.keyboard.R.id.team_name, ai.mint.keyboard.R.id.team_score, ai.mint.keyboard.R.id.text_versus,
                ai.mint.keyboard.R.id.team_name_two, ai.mint.keyboard.R.id.team_score_two, ai.mint.keyboard.R.id.batting_team_overs,
                ai.mint.keyboard.R.id.status_or_required, ai.mint.keyboard.R.id.striker_name, ai.mint.keyboard.R.id.bowler_name};
        List<String> first = shownApart(bar, ids);
        assertTrue(first.toString(), first.contains("MI") && first.contains("CSK") && first.contains("145/3"));

        bar.setMatchData((Match) matches.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> second = shownApart(bar, ids);
        assertTrue(second.toString(), second.contains("RCB") && second.contains("KKR") && second.contains("88/3"));
    }

    @Test
    public void aMessageWithoutTheCurrentOversCountsNoOversBowled() {
        List<?> matches = CricketMatchParser.parseMatches("{\"matches\":["
                + cricketMatch("c1", "MI", "CSK", 145).replace("\"now\":{\"overs\":\"16.2\",", "\"now\":{") + "]}", false);
        assertEquals("0.0", ((Match) matches.get(0)).getCurrentInningsOver());
    }

    @Test
    public void aSessionAfterAClosedOneStillSendsItsMatch() throws Exception {
        CricketLiveScores scores = CricketLiveScores.getInstance();
        scores.onSessionClose();
        List<Match> sent = Collections.synchronizedList(new ArrayList<>());
        scores.getStream().subscribe(sent::add);
        scores.onMessageReceived("{\"matches\":[" + cricketMatch("c3", "DC", "SRH", 120) + "]}", false, false);
        waitFor(null, () -> !sent.isEmpty());
        assertEquals("c3", sent.isEmpty() ? null : sent.get(0).getId());
    }

    @Test
    public void theFootballBarShowsTheCodesAndGoals() {
        String match = "{\"id\":\"m1\",\"matchTimer\":\"10'\",\"teams\":[{\"id\":\"a\",\"code\":\"ARG\"},{\"id\":\"b\",\"code\":\"BRA\"}],"
                + "\"matchStatus\":{\"code\":\"live\"},\"now\":{\"teamGoals\":[{\"teamId\":\"b\",\"goals\":2}]}}";
        List<?> matches = FootballLiveDataParserKt.parse("{\"matches\":[{\"id\":\"m1\",\"data\":" + match + "}]}", null, true).getSecond();
        Activity activity = host();
        FootballScoreCardView bar = new FootballScoreCardView(activity, null, (FootballMatch) matches.get(0));
        show(activity, bar);
        assertEquals(List.of("ARG", "0 - 2", "10'", "BRA"), shownApart(bar, ai.mint.keyboard.R.id.team1_code, ai.mint.keyboard.R.id.goals,
                ai.mint.keyboard.R.id.match_timer, ai.mint.keyboard.R.id.team2_code));
    }

    /** The server's config turns the cricket bar on with one campaign; the keyboard's 14th opening in a chat app shows its banner. A sandbox of its own (a package name no class has): the prefs singletons start fresh and unregistered. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = {"own.sandbox.scoreBarsTest"})
    public void theKeyboardShowsTheCampaignsTurnOnBannerWhoseTapTurnsTheScoreBarOn() throws Exception {
        final List<String> paths = Collections.synchronizedList(new ArrayList<>());
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                if (request.getPath().startsWith("/v4/users/config")) {
                    return new MockResponse().setBody("{\"enableLiveCricketScoreBar\":true,\"cricketScoreBarCampaigns\":[{\"id\":\"c1\",\"distributionPercentage\":100,"
                            + "\"enablePromptSettings\":{\"bannerImageURL\":{\"default\":\"" + server.url("/banner.png") + "\"}}}]}");
                }
                if (request.getPath().startsWith("/banner.png")) {
                    return pngResponse(720, 120, 0xff1565c0);
                }
                return new MockResponse().setBody("{}");
            }
        });
        final String baseUrl = System.getProperty("mint.api.baseUrl"), fallbackHost = System.getProperty("mint.api.fallbackHost");
        serveApp(server);
        try {
            // a phone on line that lets the keyboard read contacts (else the contacts prompt takes the opening); the config's adoption prompt text
            putOnLine();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            UIPrefs.getInstance().setKbLanguagesPromptTextEnHi("Type in your language");
            UIPrefs.getInstance().saveChanges();
            // the keyboard's first open on a chat field: the user accepts the policy and the language, and the window shows
            final MintKeyboard keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
            final View input = start(keyboard, chatField(), new BaseInputConnection(new View(keyboard), true));
            waitFor(input, () -> AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled() && CricketPrefs.getInstance().getCricketCampaignList() != null
                    && !CricketPrefs.getInstance().getCricketCampaignList().isEmpty());
            // the turn-on prompt's opening in chat apps: 1 + the language prompt's 3 + a repeat gap of 10
            while (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < 13) AppPrefs.getInstance().incrementSessionCountInMsgApps();
            while (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < 14) {
                keyboard.onWindowHidden();
                idle();
                keyboard.onWindowShown();
            }
            final ImageView banner = input.findViewById(ai.mint.keyboard.R.id.adoptionPromptView);
            waitFor(input, () -> banner.getDrawable() != null && banner.getHeight() > 0);
            assertTrue(new ArrayList<>(paths).stream().anyMatch(path -> path.startsWith("/banner.png")));
            assertTrue(banner.getVisibility() == View.VISIBLE && banner.getWidth() > 0 && banner.getHeight() > 0);
            // the user taps the banner
            final Rect box = new Rect();
            banner.getDrawingRect(box);
            ((ViewGroup) input).offsetDescendantRectToMyCoords(banner, box);
            final long t = SystemClock.uptimeMillis();
            input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
            input.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(CricketPrefs.getInstance().isIPLScoreBarEnabled());
        } finally {
            if (baseUrl == null) System.clearProperty("mint.api.baseUrl"); else System.setProperty("mint.api.baseUrl", baseUrl);
            if (fallbackHost == null) System.clearProperty("mint.api.fallbackHost"); else System.setProperty("mint.api.fallbackHost", fallbackHost);
            try {
                server.shutdown();
            } catch (java.io.IOException slow) {
                // its sockets are closed; a keyboard log call still being answered may outlast the 5 s it waits
            }
        }
    }
}
