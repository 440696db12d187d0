/*
 * Stores tuning values for content suggestions in a private shared-preferences file: API debounce,
 * load count, prefetch distance, a client-side Bigmoji switch, a server-side poptext switch and an
 * API timeout. Getters read from `preferences` and fall back to fixed defaults when a key is
 * absent. Setters only stage changes on one shared editor, and nothing is saved until `applyEdits`
 * is called.
 */
package com.quadarix.bobblesdk.content_suggestions.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

public final class ContentSuggestionPrefs {
    public static final ContentSuggestionPrefs INSTANCE = new ContentSuggestionPrefs();
    // Keys used inside content suggestion shared preference:
    private static final String CONTENT_LOAD_APIDEBOUNCE_KEY = "content_load_api_debounce";
    private static final String CONTENT_LOAD_COUNT_KEY = "content_load_count";
    private static final String ENABLE_CLIENTSIDE_BIGMOJI_KEY = "enableClientSideBigmoji";
    private static final String PREFETCH_DISTANCE_KEY = "prefetch_distance";
    private static final String SERVER_SIDE_POPTEXT_KEY = "server_side_poptext";
    private static final String API_CALL_TIMEOUT_MS = "api_call_timeout_ms";
    private static final String BOBBLE_CONTENT_SUGGESTION_SHARED_PREFERENCES = "bobble_content_suggestion";
    /**
     * The preferences file and its editor are created once, when the class is first loaded. All
     * setters share this single editor, so changes from different callers are saved together by
     * the next `applyEdits`.
     */
    private static SharedPreferences preferences =
            BobbleCoreSDK.getDefaultSharedPreferences(BOBBLE_CONTENT_SUGGESTION_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = preferences.edit();

    private ContentSuggestionPrefs() {
    }

    /**
     * `apply` updates the in-memory preferences at once and writes to disk in the background.
     * Until it is called, the getters keep returning the old values.
     */
    public final void applyEdits() {
        if (editor != null) {
            editor.apply();
        }
    }

    public final long getContentLoadApiDebounce() {
        // Returns 200 when no debounce has been applied yet. Similarly, `getContentLoadCount`
        // defaults to 10, Bigmoji to enabled, poptext to disabled and prefetch distance to 3.
        return preferences.getLong(CONTENT_LOAD_APIDEBOUNCE_KEY, 200L);
    }

    public final int getContentLoadCount() {
        return preferences.getInt(CONTENT_LOAD_COUNT_KEY, 10);
    }

    public final boolean isClientSideBigmojiEnabled() {
        return preferences.getBoolean(ENABLE_CLIENTSIDE_BIGMOJI_KEY, true);
    }

    public final boolean isServerSidePoptextEnabled() {
        return preferences.getBoolean(SERVER_SIDE_POPTEXT_KEY, false);
    }

    public final int getPrefetchDistance() {
        return preferences.getInt(PREFETCH_DISTANCE_KEY, 3);
    }

    public final void setApiCallTimeoutMs(long timeoutMs) {
        if (editor != null) {
            editor.putLong(API_CALL_TIMEOUT_MS, timeoutMs);
        }
    }

    /**
     * Only stages the value; for example, calling `setContentLoadApiDebounce(500)` and then the
     * getter still returns the old value (200 if the key was never set) until `applyEdits` runs.
     */
    public final void setContentLoadApiDebounce(long debounce) {
        if (editor != null) {
            editor.putLong(CONTENT_LOAD_APIDEBOUNCE_KEY, debounce);
        }
    }

    public final void setContentLoadCount(int count) {
        if (editor != null) {
            editor.putInt(CONTENT_LOAD_COUNT_KEY, count);
        }
    }

    public final void setClientSideBigmojiEnabled(boolean enabled) {
        if (editor != null) {
            editor.putBoolean(ENABLE_CLIENTSIDE_BIGMOJI_KEY, enabled);
        }
    }

    public final void setServerSidePoptextEnabled(boolean enabled) {
        if (editor != null) {
            editor.putBoolean(SERVER_SIDE_POPTEXT_KEY, enabled);
        }
    }

    /**
     * Like the other setters, this takes effect only after `applyEdits`.
     */
    public final void setPrefetchDistance(int distance) {
        if (editor != null) {
            editor.putInt(PREFETCH_DISTANCE_KEY, distance);
        }
    }
}
