/*
 * Runs the app-side startup chores and works out which dictionary file the current keyboard layout
 * should load. processAppStartUpWork records the first launch time once, then either registers the
 * user or refreshes the user's config. It then starts a series of content fetches, clears old
 * animation files and schedules a periodic reminder worker. Every fetch here passes true, while
 * the keyboard-side startup passes false. The helpers keep no state of their own; all shared state
 * lives in the preference singletons they read and write.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;

import app.api2.NetworkApi;
import app.language.ActiveLanguages;
import app.prompts.TopBarPromptFetcher;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageUpdater;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.worker.StateMachineWorkManager;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import campaign.ApiBaseModel;

import java.io.File;
import java.util.concurrent.TimeUnit;

import country.CountryInfo;

public final class BobbleAppWorkUtil {
    public static final String TAG = BobbleAppWorkUtil.class.getSimpleName();

    private static final Object LOCK = new Object();

    private BobbleAppWorkUtil() {}

    /**
     * Builds the path of the animations folder under resources in the app's private directory and
     * deletes it only when FileUtil reports it present, so startups after the first deletion do
     * nothing here.
     */
    private static void checkAndDeleteAnimationResources() {
        String animationsFilesPath = AppPrefs.getInstance().getAppPrivateDirectory()
                + File.separator + "resources"
                + File.separator + "bobbleAnimations";
        if (FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), animationsFilesPath)) {
            FileUtil.delete(animationsFilesPath);
        }
    }

    private static void checkForCampaignUpdate() {
        ApiBaseModel.checkForUpdate();
    }

    /**
     * A push id that is stored but not marked as sent triggers registration; an empty stored id
     * skips the network call even when nothing was sent.
     */
    private static void checkForGCMAndAccessToken(Context context) {
        // Checking if gcm is sent or not. If gcm is not sent then setting it
        // again.
        if (!UserPrefs.getInstance().isGcmSent() && !UserPrefs.getInstance().getGcmId().equals("")) {
            NetworkApi.registerAndStoreGcmId(context);
        }
    }

    private static void deleteOldUris(String oldUri) {
        if (oldUri != null) {
            new File(oldUri).delete();
        }
    }

    /**
     * Returns the path of a file that exists, or the empty string. The candidates are checked in
     * this order: the merged dictionary, but only when the layout's language code equals
     * CountryInfo.getLanguageCode(); then the plain dictionary; then the transliteration
     * dictionary, which is tried only when the plain URI is blank and the layout is in
     * transliteration mode. A plain URI that is set but missing on disk returns "" without trying
     * transliteration. Example: the codes differ, the plain URI is blank, transliteration mode is
     * on and that file exists, so its path is returned.
     */
    public static String getDictionaryPathForSelectedLanguage() {
        LayoutsModel selectedLanguageModel = ActiveLanguages.getInstance().getCurrentLayout();
        if (selectedLanguageModel.getLanguageCode().equals(CountryInfo.getLanguageCode())) {
            String finalUri = selectedLanguageModel.getMergedDictionaryUri();
            if (ValueUtils.isNotBlank(finalUri) && new File(finalUri).exists()) {
                return finalUri;
            }
        }
        String finalUri = selectedLanguageModel.getDictionaryUri();
        if (ValueUtils.isBlank(finalUri)) {
            if (selectedLanguageModel.isTransliterationMode()) {
                finalUri = selectedLanguageModel.getTransliterationDictionaryUri();
                if (ValueUtils.isNotBlank(finalUri)) {
                    if (new File(finalUri).exists()) {
                        return finalUri;
                    } else {
                        return "";
                    }
                }
            }

            return "";
        }
        if (new File(finalUri).exists()) {
            return finalUri;
        }

        return "";

    }

    /**
     * A null context returns at once with no work done. The closing enqueue uses KEEP, so an
     * already scheduled reminder keeps its old period, and a changed cooling interval applies only
     * once that work is gone. WorkManager also raises periods shorter than its 15-minute minimum.
     */
    public static void processAppStartUpWork(Context context) {

        if (context == null) {
            return;
        }

        Logger.logDebug(TAG, "processAppStartUpWork start");
        // The first launch time is stored in seconds and written only while the stored value is
        // still 0, so later launches keep the first value.
        if (AppPrefs.getInstance().getFirstTimeLaunch() == 0) {
            AppPrefs.getInstance().setFirstTimeLaunch(System.currentTimeMillis() / 1000);
            AppPrefs.getInstance().apply();
        }

        // Each call runs exactly one of registration or config refresh, chosen by the stored
        // registration flag.
        if (!UserPrefs.getInstance().isRegistered()) {
            NetworkApi.registerUser(context, false, null);
        } else {
            NetworkApi.getUserConfig(context, true);
        }
        NetworkApi.getEmojiAnimations(context, true);

        checkForGCMAndAccessToken(context);
        checkAndDeleteAnimationResources();

        BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(true);

        TopBarPromptFetcher.INSTANCE.fetch(BobbleApp.getInstance().getApplicationContext(), true);

        NetworkApi.getKeyboardFonts(context, true);

        NetworkApi.getContentIcons(context, true);

        NetworkApi.getContentUpdatePrompts(context, true);
        LanguageUpdater.getInstance().checkForLanguageUpdates(true, true);

        CommonUtils.fetchAdvertisingId();
        MintKeyboardUtils.handleInstalledApps(context, true);
        // the keyboard-enable reminder, checked once per cooling interval
        BobbleApp.getWorkManager().enqueueUniquePeriodicWork(StateMachineWorkManager.TAG, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(StateMachineWorkManager.class, KeyboardNotificationPrefs.getInstance().getCoolingInterval(), TimeUnit.SECONDS).build());
    }


    /**
     * Takes no context and runs each setup call synchronously on the caller's thread, in the order
     * shown.
     */
    public static void processPostPrivacyPolicyAccept() {
        //Only after the privacy is accepted
        CommonUtils.setupFirebaseAnalyticsEvents();
        CommonUtils.setXiaomiUserProperties();
        // Only after the privacy policy is accepted
        CommonUtils.setupFacebookSdk();
    }

}
