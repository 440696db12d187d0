/*
 * Holds ad placement ids as strings in a private preferences file, through one lazily built
 * instance whose setters stage edits on a shared editor until applyChanges writes them. Two
 * getters read the same football key and differ only in what they return while that key is unset.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class AdsPlacementsPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static AdsPlacementsPrefs instance;

    private AdsPlacementsPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), " AdsPlacements_pref", Context.MODE_PRIVATE);
        // A single editor serves every setter for the life of the instance, so staged ids are held
        // in memory and lost if applyChanges is never called.
        editor = prefs.edit();
    }

    public static synchronized AdsPlacementsPrefs getInstance() {
        if (instance == null) {
            instance = new AdsPlacementsPrefs();
        }
        return instance;
    }

    /**
     * apply the changes so that they committed immeditaly
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("AdsPlacementsPrefs", "AppPrefs apply");
            editor.apply();
        }
    }

    public String getFootballScoreBarKb() {
        // Returns an empty string rather than null when nothing is stored, so callers test for ""
        // to detect a missing id.
        return prefs.getString("football_score_bar_kb", "");
    }

    public String getDefaultFootballScoreBarKb() {
        // Reads the same key as getFootballScoreBarKb; once any value has been applied, both
        // getters return that value and this fallback no longer shows.
        return prefs.getString("football_score_bar_kb", "YOUR_PLACEMENT_ID");
    }

    public String getKbPromptsPlacementId() {
        return prefs.getString("kb_prompts_placement_id", "");
    }

    public void setCricketScoreBarKb(String newCricketScoreBarKb) {
        editor.putString("cricket_score_bar_kb", newCricketScoreBarKb);
    }

    public void setFootballScoreBarKb(String newFootballScoreBarKb) {
        editor.putString("football_score_bar_kb", newFootballScoreBarKb);
    }

    public void setKbPromptsPlacementId(String newKbPromptsPlacementId) {
        editor.putString("kb_prompts_placement_id", newKbPromptsPlacementId);
    }

}
