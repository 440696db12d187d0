/*
 * Syncs keyboard shortcuts and clips with the sync service using the same CloudSyncPrefs order as
 * the other sync classes: push until a push succeeds, then pull until shortcuts are applied, then
 * push from then on. sync2.ShortcutsSync builds the outgoing JSON and applies the model read from
 * the GET reply. There is no analytics check here, unlike preferences sync.
 */
package sync;

import android.content.Context;

import app.api2.ErrorReporter;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.sync.model.keyboardShortcuts.KeyboardShortcutsModel;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import org.json.JSONObject;

public abstract class ShortcutsSync {
    public static void syncShortcuts() {
        if (!CloudSyncPrefs.getInstance().isKbShortcutsPushedOnce()) {
            syncShortcutsToServer(BobbleApp.getInstance().getApplicationContext());
        } else if (CloudSyncPrefs.getInstance().isKbShortcutsRetrieved()) {
            syncShortcutsToServer(BobbleApp.getInstance().getApplicationContext());
        } else {
            syncShortcutsFromServer();
        }
    }

    /**
     * retrieved is set only when the reply parses to a non-null model and applyShortcuts does not
     * throw. In every other case the next call pulls again.
     */
    private static void syncShortcutsFromServer() {
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (ValueUtils.isBlank(accessToken)) {
            return;
        }
        ANResponse response = AndroidNetworking.get("https://api.sync-service.example/v1/users/keyboardShortcuts").addHeaders("Authorization", "Bearer " + accessToken).addQueryParameter("appVersion", String.valueOf(AppHelper.getVersionCode(BobbleApp.getInstance().getApplicationContext()))).build().executeForObject(KeyboardShortcutsModel.class);
        if (response != null && response.isSuccess()) {
            KeyboardShortcutsModel keyboardShortcutsModel = (KeyboardShortcutsModel) response.getResult();
            if (keyboardShortcutsModel != null) {
                try {
                    sync2.ShortcutsSync.applyShortcuts(keyboardShortcutsModel);
                    CloudSyncPrefs.getInstance().setKbShortcutsRetrieved(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                } catch (Exception e) {
                    // The exception is swallowed without setting the flag, so the pull is retried
                    // later.
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            ErrorReporter.report(response.getError(), "shortcutsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
        }
    }

    private static void syncShortcutsToServer(Context context) {
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (ValueUtils.isBlank(accessToken)) {
            return;
        }
        // The first push always sends, even an empty object, so the flow can reach the pull. Later
        // pushes without "clips" or "shortcuts" send nothing and change no flags.
        JSONObject buildShortcutsJson = sync2.ShortcutsSync.buildShortcutsJson();
        // After the first push, only upload when there is something to send
        if (!CloudSyncPrefs.getInstance().isKbShortcutsPushedOnce() || buildShortcutsJson.has("clips") || buildShortcutsJson.has("shortcuts")) {
            ANResponse response = AndroidNetworking.post("https://api.sync-service.example/v1/users/keyboardShortcuts").addHeaders("Authorization", "Bearer " + accessToken).addJSONObjectBody(buildShortcutsJson).build().executeForJSONObject();
            if (response != null && response.isSuccess()) {
                Logger.logDebug("Sync", "Shortcuts POST successful");
                // A first successful push sets the flag and recurses, which leads to the pull
                // while retrieved is still false.
                if (CloudSyncPrefs.getInstance().isKbShortcutsPushedOnce()) {
                    return;
                }
                CloudSyncPrefs.getInstance().setKbShortcutsPushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                syncShortcuts();
                return;
            }
            if (response != null) {
                // A null response is neither reported nor retried here beyond the next
                // syncShortcuts call.
                ErrorReporter.report(response.getError(), "shortcutsSyncToServer", BobbleApp.getInstance().getApplicationContext());
            }
        }
    }
}
