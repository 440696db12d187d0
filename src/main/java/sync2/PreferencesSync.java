package sync2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.util.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/** The keyboard settings the user changed, as the JSON kept in the cloud, and back. */
public class PreferencesSync {
    private static final String FILENAME = "bobble_keyboard_setting";
    private static final String USER_PREFERENCES_KEY = "kb_user_setting_";

    public static JSONObject buildPreferencesJson(Context context) {
        SharedPreferences prefs = BobbleApp.getInstance().getDefaultSharedPreferences(context, FILENAME, Context.MODE_PRIVATE);
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(USER_PREFERENCES_KEY)) continue;
            try {
                json.put(entry.getKey().substring(USER_PREFERENCES_KEY.length()), entry.getValue());
            } catch (JSONException ignored) {
                // a value JSON cannot hold (NaN) is left out
            }
        }
        return json;
    }

    public static void applyPreferencesJson(Context context, JSONObject preferences) {
        for (Iterator<String> keys = preferences.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = preferences.opt(key);
            if (value instanceof Boolean) {
                SettingsUtil.setBooleanSetting(key, (Boolean) value, false);
            } else if (value instanceof Integer) {
                SettingsUtil.setIntSetting(key, (Integer) value, false);
            } else if (value instanceof String) {
                SettingsUtil.setStringSetting(key, (String) value, false);
            }
        }
        SettingPrefs.getInstance().applyChanges();
    }
}
