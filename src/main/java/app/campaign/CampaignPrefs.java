/*
 * Keeps campaign state in a private SharedPreferences file named "ai_campaign_prefs", reached
 * through a lazily created singleton. Getters read straight from the preferences with fixed
 * defaults: 0, the empty string, or 1 for period and show point. Setters only stage values on a
 * shared editor, and nothing is stored until apply() runs. The two increment methods do a read, a
 * staged write and an apply in sequence.
 */
package app.campaign;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

/**
 * Preferences of the current campaign.
 */
public class CampaignPrefs {
    private static CampaignPrefs instance;

    /**
     * These are static but set only in the private constructor, so they are null until
     * getInstance() first runs, and the one editor collects every staged write.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private CampaignPrefs() {

        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_campaign_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    public synchronized static CampaignPrefs getInstance() {
        if (instance == null) {
            instance = new CampaignPrefs();
        }
        return instance;
    }

    /**
     * Passes all edits staged on the shared editor to SharedPreferences.apply(), which updates the
     * in-memory values at once and writes to disk in the background.
     */
    public void apply() {
        if (editor != null) {
            Logger.logDebug("CampaignPref", "CampaignPrefs apply");
            editor.apply();
        }
    }

    public String getAppIntent() {
        return preferences.getString("campaign_app_intent", "");
    }

    public long getBeginTime() {
        return preferences.getLong("campaign_begin_time", 0);
    }

    public String getBrowserUrl() {
        return preferences.getString("campaign_browser_url", "");
    }

    public int getClickableTime() {
        return preferences.getInt("campaign_clickable_time", 0);
    }

    public String getDataVersion() {
        return preferences.getString("campaign_data_version", "");
    }

    public long getEndTime() {
        return preferences.getLong("campaign_end_time", 0);
    }

    public int getId() {
        return preferences.getInt("campaign_id", 0);
    }

    public long getLastApiTimestamp() {
        return preferences.getLong("campaign_last_api_timestamp", 0);
    }

    public int getPeriod() {
        return preferences.getInt("campaign_period", 1);
    }

    public int getRedirectType() {
        return preferences.getInt("campaign_redirect_type", 0);
    }

    public int getShowPoint() {
        return preferences.getInt("campaign_show_point", 1);
    }

    public int getTapCount() {
        return preferences.getInt("campaign_tap_count", 0);
    }

    public String getUrl() {
        return preferences.getString("campaign_url", "");
    }

    public int getViewCount() {
        return preferences.getInt("campaign_view_count", 0);
    }

    /**
     * Reads the applied value and not any staged one, so an unapplied setTapCount is overwritten:
     * with 3 stored, the count becomes 4 and is applied right away.
     */
    public void incrementTapCount() {
        setTapCount(getTapCount() + 1);
        apply();
    }

    public void incrementViewCount() {
        setViewCount(getViewCount() + 1);
        apply();
    }

    /**
     * Only stages the value; getLastApiTimestamp() still returns the old one until apply() runs.
     */
    public void setLastApiTimestamp(long timestamp) {
        editor.putLong("campaign_last_api_timestamp", timestamp);
    }

    /**
     * Staged only, like the other setters; incrementTapCount applies for itself, but direct
     * callers must call apply().
     */
    public void setTapCount(int i) {
        editor.putInt("campaign_tap_count", i);
    }

    public void setViewCount(int i) {
        editor.putInt("campaign_view_count", i);
    }
}
