package com.lorlemex.keyboard.cricketScore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lorlemex.keyboard.cricketScore.CricketMatchParser;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.football.FootballLiveDataParserKt;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The score bars filled from a stream message, as the keyboard adds them above its keys. */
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
}
