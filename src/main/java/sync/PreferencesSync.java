/*
 * Syncs keyboard preferences as JSON with the sync service, but only while CommonUtils reports
 * analytics enabled. It uses the same flag order as the other sync classes: push until a push
 * succeeds or finds nothing to send, then pull until preferences are applied, then push from then
 * on. sync2.PreferencesSync builds the outgoing JSON and applies the incoming one.
 */
package sync;

import android.content.Context;

import app.api2.ErrorReporter;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import org.json.JSONObject;

public abstract class PreferencesSync {
    public static void syncPreferences() {
        // This returns before any flag is read or written, so no sync state changes while
        // analytics is off.
        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }
        if (!CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
            syncPreferencesToServer(BobbleApp.getInstance().getApplicationContext());
        } else if (CloudSyncPrefs.getInstance().isKbSettingsRetrieved()) {
            syncPreferencesToServer(BobbleApp.getInstance().getApplicationContext());
        } else {
            syncPreferencesFromServer();
        }
    }

    /**
     * Unlike the dictionary pull, this does not recurse after success, so the next syncPreferences
     * call does the push.
     */
    private static void syncPreferencesFromServer() {
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (ValueUtils.isBlank(accessToken)) {
            return;
        }
        ANResponse response = AndroidNetworking.get("https://api.sync-service.example/v1/users/preferences").addHeaders("Authorization", "Bearer " + accessToken).addQueryParameter("appVersion", String.valueOf(AppHelper.getVersionCode(BobbleApp.getInstance().getApplicationContext()))).build().executeForJSONObject();
        if (response != null && response.isSuccess()) {
            JSONObject jSONObject = (JSONObject) response.getResult();
            // A successful reply without keyboardPreferences leaves retrieved false, so later
            // calls pull again.
            if (jSONObject != null && jSONObject.has("keyboardPreferences")) {
                try {
                    sync2.PreferencesSync.applyPreferencesJson(BobbleApp.getInstance().getApplicationContext(), jSONObject.getJSONObject("keyboardPreferences"));
                    CloudSyncPrefs.getInstance().setKbSettingsRetrieved(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            // A null response does nothing, and the flags stay as they were for a retry.
            ErrorReporter.report(response.getError(), "settingsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
        }
    }

    private static void syncPreferencesToServer(Context context) {
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (ValueUtils.isBlank(accessToken)) {
            return;
        }
        JSONObject buildPreferencesJson = sync2.PreferencesSync.buildPreferencesJson(context);
        // With nothing to send, no request goes out, yet pushedOnce is still set on the first run
        // and the recursion moves on to the pull.
        if (buildPreferencesJson.length() == 0) {
            if (CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
                return;
            }
            CloudSyncPrefs.getInstance().setKbSettingsPushedOnce(true);
            CloudSyncPrefs.getInstance().applyChanges();
            syncPreferences();
            return;
        }
        ANResponse response = AndroidNetworking.post("https://api.sync-service.example/v1/users/preferences").addHeaders("Authorization", "Bearer " + accessToken).addJSONObjectBody(buildPreferencesJson).build().executeForJSONObject();
        if (response != null && response.isSuccess()) {
            // After the first successful push, the flag is set and syncPreferences recurses into
            // the pull. Later pushes just return.
            if (CloudSyncPrefs.getInstance().isKbSettingsPushedOnce()) {
                return;
            }
            CloudSyncPrefs.getInstance().setKbSettingsPushedOnce(true);
            CloudSyncPrefs.getInstance().applyChanges();
            syncPreferences();
        } else if (response != null) {
            // A failed push leaves pushedOnce unchanged, so the next call pushes again.
            ErrorReporter.report(response.getError(), "settingsSyncToServer", BobbleApp.getInstance().getApplicationContext());
        }
    }
}
