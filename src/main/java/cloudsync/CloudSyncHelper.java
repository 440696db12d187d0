package cloudsync;

import com.lorlemex.keyboard.util.CommonUtils;

import sync.DictionarySync;
import sync.PreferencesSync;
import sync.ShortcutsSync;

/** Runs the cloud sync of the user's data now, on the calling thread (as the sync worker does). */
public class CloudSyncHelper {
    public static void performSync() {
        ShortcutsSync.syncShortcuts();
        PreferencesSync.syncPreferences();
        if (CommonUtils.isPersonalizationEnabled()) {
            DictionarySync.syncDictionaries();
        }
    }
}
