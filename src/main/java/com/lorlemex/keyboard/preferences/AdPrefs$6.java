package com.lorlemex.keyboard.preferences;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.model.AppStoreAdsSettings;

/**
 * Gson TypeToken that captures the AppStoreAdsSettings type so it can be deserialized.
 */
class AdPrefs$6 extends TypeToken<AppStoreAdsSettings> {
        AdPrefs$6() {
        }
    }
