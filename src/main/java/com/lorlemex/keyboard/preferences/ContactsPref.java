/*
 * Keeps contact state in its own private preferences file through a lazily built singleton:
 * per-type contact lists stored as Gson JSON strings, the contact permission result, and a sync
 * timestamp and interval. The first getInstance() call runs the constructor, which assigns the
 * static preferences and editor fields. Setters only stage values on the shared editor, so apply()
 * must run before getters see them.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import java.util.ArrayList;
import java.util.List;

public class ContactsPref {

    private static ContactsPref instance;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static final Gson gson = new Gson();

    private ContactsPref() {
        sharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "bobble_contacts", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * The key is "allContactsOfType_" plus the type, so "personal" becomes
     * "allContactsOfType_personal". setContactsOfType writes under the same key.
     */
    private String getContactsJson(String contactsOfType) {
        return sharedPreferences.getString("allContactsOfType_" + contactsOfType, "");
    }

    public static synchronized ContactsPref getInstance() {
        if (instance == null) {
            instance = new ContactsPref();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Parses the stored JSON as a list of strings. With nothing stored, the "" default makes Gson
     * return null, so an empty ArrayList is returned instead and callers never get null.
     */
    public List getContactsOfType(String contactsOfType) {
        List allDownloadedPacksMinInfo = gson.fromJson(getContactsJson(contactsOfType),
                new TypeToken<List<String>>() {
                }.getType());
        if (allDownloadedPacksMinInfo == null) {
            allDownloadedPacksMinInfo = new ArrayList();
        }
        return allDownloadedPacksMinInfo;
    }

    public boolean getContactPermissionResult() {
        return sharedPreferences.getBoolean("contact_permission_result", false);
    }

    public long getContactSyncedTimeInterval() {
        // Returns 172800 when no interval has been stored.
        return sharedPreferences.getLong("contact_synced_time_interval", 172800L);
    }

    public long getContactSyncedTimeStamp() {
        return sharedPreferences.getLong("contact_synced_time_stamp", 0L);
    }

    /**
     * A null list is ignored, which leaves any stored list unchanged. Otherwise the list is
     * serialized and staged, and apply() must follow.
     */
    public void setContactsOfType(String contactsOfType, List contactsList) {
        if (contactsList != null) {
            editor.putString("allContactsOfType_" + contactsOfType, gson.toJson(contactsList));
        }
    }

    public void setContactPermissionResult(boolean isAllContactPermissionOn) {
        editor.putBoolean("contact_permission_result", isAllContactPermissionOn);
    }

    public void setContactSyncedTimeInterval(long contactSyncIntervalSecond) {
        editor.putLong("contact_synced_time_interval", contactSyncIntervalSecond);
    }

    public void setContactSyncedTimeStamp(long timeStamp) {
        editor.putLong("contact_synced_time_stamp", timeStamp);
    }
}
