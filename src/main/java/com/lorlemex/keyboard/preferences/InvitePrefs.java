/*
 * Lazily created singleton that stores and reads the default app-invite share text in the private
 * "ai_invite_prefs" file, staging the value until apply() writes it.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class InvitePrefs {

    private static InvitePrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private InvitePrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_invite_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that only one instance and one Editor are created.
     */
    public static synchronized InvitePrefs getInstance() {
        if (instance == null) {
            instance = new InvitePrefs();
        }

        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logDebug("InvitePref", "InvitePrefs apply");
            editor.apply();
        }
    }

    public void setDefaultAppInviteShareText(String inviteShareText) {
        // Only staged, so getDefaultAppInviteShareText keeps returning the old value, or the empty
        // string, until apply() is called.
        editor.putString("default_app_invite_share_text", inviteShareText);
    }

    public String getDefaultAppInviteShareText() {
        return prefs.getString("default_app_invite_share_text", "");
    }
}
