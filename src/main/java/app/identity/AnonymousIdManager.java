/*
 * Hands out one random UUID per install through getAnonymousId, keeping it in a static field for
 * the process and in the "browser_anonymous_id" preferences with an "aigt" last-use timestamp and
 * an "isOobe" flag. getId decides on the first call whether to reuse or replace the stored id, and
 * touchSession only restarts the timestamp. Writes use apply(), so they reach disk asynchronously.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.UUID;

/**
 * Provides a cached anonymous id. A new id is generated when none is stored or the stored one
 * has not been refreshed for 90 days.
 */
public abstract class AnonymousIdManager {

    /**
     * Process-wide copy of the id; once it is set, getId returns it at once, so the age check runs
     * only while this is still empty.
     */
    private static String cachedId;

    /**
     * Returns "" for a null context; otherwise the context is unused, because preferences come
     * from BobbleApp.
     */
    public static String getAnonymousId(Context context) {
        if (context == null) {
            return "";
        }
        return getId();
    }

    private static String getStoredId(String filePath) {
        return BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), filePath, Context.MODE_PRIVATE)
                .getString("anonymous_id", "");
    }

    private synchronized static String getId() {

        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }

        String id;
        long curr = System.currentTimeMillis();

        long aigt = getAigt();
        id = getStoredId("browser_anonymous_id");

        // The L suffix keeps 7,776,000,000 ms (90 days) in long arithmetic. A missing aigt reads
        // as 0, so any stored id without a timestamp counts as expired.
        if (TextUtils.isEmpty(id) || curr - aigt >= 90 * 24 * 60 * 60 * 1000L) {
            // If the flag from the last generation is still set, the expired id is kept once more
            // and the flag is cleared, so the next expiry replaces it.
            if (isOobe() && !TextUtils.isEmpty(id)) {
                setAigt(curr);
                setOobe(false);
                cachedId = id;
                return cachedId;
            }

            cachedId = UUID.randomUUID().toString();
            storeId(cachedId);
            // The flag is set only on a provisioned device, and it decides whether the next expiry
            // reuses this id.
            if (CommonUtils.isDeviceProvisioned()) {
                setOobe(true);
            }

            // Each newly generated id marks the user as not registered.
            UserPrefs.getInstance().setRegistered(false);
            UserPrefs.getInstance().applyChanges();
        } else {
            cachedId = id;
        }

        // Both the reuse and replace paths restart the window from now.
        setAigt(curr);

        return cachedId;
    }

    private static long getAigt() {
        return BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "browser_anonymous_id", Context.MODE_PRIVATE)
                .getLong("aigt", 0);
    }

    private static boolean isOobe() {
        return BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "browser_anonymous_id", Context.MODE_PRIVATE)
                .getBoolean("isOobe", false);
    }

    private static void storeId(String id) {
        SharedPreferences store = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "browser_anonymous_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putString("anonymous_id", id);
        applyEditor(editor);
    }

    private static void setOobe(boolean oobe) {
        SharedPreferences store = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "browser_anonymous_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putBoolean("isOobe", oobe);
        applyEditor(editor);
    }

    private static void setAigt(long aigt) {
        SharedPreferences store = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "browser_anonymous_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putLong("aigt", aigt);
        applyEditor(editor);
    }

    /**
     * Restarts the age timer only when an id is stored, and leaves the cache untouched.
     */
    public static void touchSession() {
        String id = getStoredId("browser_anonymous_id");
        if (!TextUtils.isEmpty(id)) {
            setAigt(System.currentTimeMillis());
        }
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
