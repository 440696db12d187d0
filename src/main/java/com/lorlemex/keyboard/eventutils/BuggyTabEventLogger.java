/*
 * Logs analytics for a content tab in two steps that share static state. A click is sent at once
 * with whether the text holder is empty and the keyboard height set by the server. A landing is
 * armed by setPendingSource, which stores the source and raises sLandedPending, and
 * logLandedOnContentBuggy reports it only while that flag is up. Each landing call records its
 * pack id so the default variant can replay it, and the trailing methods forward to these steps.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BuggyTabEventLogger {


    private static String sPendingSource = "";
    /**
     * Starts at -2, so a default landing reported before any real landing sends -2 as the pack id.
     */
    private static long LAST_DEFAULT_PACK_ID = -2;

    private static HashMap sSearchCacheDebug = new HashMap();
    private static Map mUpdateTimeStamps = new HashMap();
    private static HashMap sPackCacheDebug = new HashMap();
    static boolean sCacheActive = false;

    public static boolean sLandedPending = false;

    public static void setPendingSource(String source) {
        sPendingSource = source;
        sLandedPending = true;
    }

    public static void logClickedBuggyTab(String source) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("with_text", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
            mJsonObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            BobbleEvent.getInstance().logEvent("content", "clicked_buggy_tab", "", source, 1, mJsonObject.toString());

        } catch (Exception E) {
            E.printStackTrace();
        }
    }


    public static void logLandedOnContentBuggy(long pack_id, int isSearchBoxOpen) {
        // Stored before the flag check, so even landings that send nothing update the id that the
        // default variant replays.
        LAST_DEFAULT_PACK_ID = pack_id;

        if (sLandedPending) {
            JSONObject mJsonObject = new JSONObject();
            try {
                // An open search box reports -1 instead of the pack id, so pack 42 with the box
                // open logs -1.
                if (isSearchBoxOpen == 1) {
                    mJsonObject.put("default_pack_shown ", -1);

                } else
                    mJsonObject.put("default_pack_shown ", pack_id);
                mJsonObject.put("is_search_box_open", isSearchBoxOpen);
                mJsonObject.put("with_text", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
                mJsonObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                // When the migration check returns false, a separate expiry-popup event is sent
                // before the landing event.
                if (!SslPinningPrefs.getInstance().migrateSslKeyIfNeeded()){
                    SslEventUtils.Companion.logExpiryPopupDisplayed("movie_gif");
                }

                BobbleEvent.getInstance().logEvent("content", "landed_on_content_buggy", sPendingSource, "content_buggy", 1, mJsonObject.toString());
            } catch (Exception E) {
                E.printStackTrace();
            }
            // Cleared after the try block, so one armed landing yields at most one event, even
            // when building the payload throws.
            sLandedPending = false;
        }
    }


    public static void logLandedOnContentBuggyDefault() {
        logLandedOnContentBuggy(LAST_DEFAULT_PACK_ID, 0);
    }

    public static void logTabOpened(String source) {
        logClickedBuggyTab(source);
    }

    public static void logTabLanded(String source) {
        setPendingSource(source);
    }

    public static void logTabShown() {
        logLandedOnContentBuggyDefault();
    }
}
