package app.api2;

import com.lorlemex.keyboard.util.SettingsUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stores the keyboard settings the server sends (the config's "keyboardSettings" object) as the
 * server values of those settings; a value the user set keeps priority over them.
 */
public class RemoteSettingsApplier {
    public static void applyRemoteSettings(JSONObject config) {
        JSONObject settings = config.optJSONObject("keyboardSettings");
        if (settings == null) return;
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.opt(key);
            if (value instanceof Boolean) {
                SettingsUtil.setBooleanSetting(key, (Boolean) value, true);
            } else if (value instanceof Integer) {
                SettingsUtil.setIntSetting(key, (Integer) value, true);
            } else if (value instanceof String) {
                SettingsUtil.setStringSetting(key, (String) value, true);
            }
        }
    }
}
