/*
 * Stores install attribution values in a private preference file behind a lazily created
 * singleton: the five UTM fields, an APK campaign and the raw install referral. Setters stage
 * strings on one shared editor, and nothing is saved until apply() runs. Getters read the saved
 * file and fall back to the default given to getString.
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class ReferralPrefs {

    private static final String TAG = ReferralPrefs.class.getSimpleName();

    private static final String PREF_NAME = "bobble_referral";


    private static final String UTM_SOURCE = "utmSource";
    private static final String UTM_MEDIUM = "utmMedium";
    private static final String UTM_CAMPAIGN = "utmCampaign";
    private static final String UTM_TERM = "utmTerm";
    private static final String UTM_CONTENT = "utmContent";
    private static final String APK_CAMPAIGN = "apkCampaign";
    private static final String INSTALL_REF = "installRef";
    private static final String MIGRATION_DONE = "migration_status";

    /**
     * Static fields filled by the private constructor, so every caller of getInstance() shares one
     * file handle and one editor. An apply() from any caller therefore saves all staged referral
     * fields together.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    /**
     * Not volatile; getInstance() is synchronized, so the lock alone guarantees the instance is
     * created once.
     */
    private static ReferralPrefs mInstance = null;

    @SuppressLint("CommitPrefEdits")
    private ReferralPrefs() {

        // Opens the file through the Context's own getSharedPreferences call, under the name
        // bobble_referral, in private mode.
        mSharedPreferences = BobbleApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static synchronized ReferralPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new ReferralPrefs();
        }
        return mInstance;
    }

    /**
     * Saves staged values asynchronously; the in-memory view updates immediately.
     */
    public void apply() {
        if (mEditor != null) {
            Logger.logDebug(TAG, "ReferralPrefs apply");
            mEditor.apply();
        }
    }

    public String getApkCampaign() {
        return mSharedPreferences.getString(APK_CAMPAIGN, "");
    }

    public String getInstallReferral() {
        return mSharedPreferences.getString(INSTALL_REF, "");
    }

    public String getUtmCampaign() {
        return mSharedPreferences.getString(UTM_CAMPAIGN, "");
    }

    public String getUtmContent() {
        return mSharedPreferences.getString(UTM_CONTENT, "");
    }

    public String getUtmMedium() {
        return mSharedPreferences.getString(UTM_MEDIUM, "");
    }


    public String getUtmSource() {
        return mSharedPreferences.getString(UTM_SOURCE, "");
    }

    public String getUtmTerm() {
        return mSharedPreferences.getString(UTM_TERM, "");
    }

    /**
     * Setters only stage values; call apply() after setting a group of referral fields so they are
     * saved in one write.
     */
    public void setApkCampaign(String apkCampaign) {
        mEditor.putString(APK_CAMPAIGN, apkCampaign);
    }

    public void setInstallReferral(String installReferral) {
        mEditor.putString(INSTALL_REF, installReferral);
    }

    public void setUtmCampaign(String utmCampaign) {
        mEditor.putString(UTM_CAMPAIGN, utmCampaign);
    }

    public void setUtmContent(String utmContent) {
        mEditor.putString(UTM_CONTENT, utmContent);
    }

    public void setUtmMedium(String utmMedium) {
        mEditor.putString(UTM_MEDIUM, utmMedium);
    }

    public void setUtmSource(String utmSource) {
        mEditor.putString(UTM_SOURCE, utmSource);
    }

    public void setUtmTerm(String utmTerm) {
        mEditor.putString(UTM_TERM, utmTerm);
    }

    /**
     * Hands out the shared editor; values put through it still need apply() to be saved.
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }
}
