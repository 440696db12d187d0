package app.clipboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The clipboard settings and the last copied text, in one preferences file. Setters go to a shared
 * editor and are stored by apply()/applyChanges()/save()/flushPending().
 */
public class ClipboardHistoryManager {
    /** Marks the end of a stored clip that may be saved again. */
    public static final String DELIMITER = "\u001F";

    private static final String PREF_NAME = "ai_clipboard_prefs";
    private static final String CLIPBOARD_ENABLED = "clipboard_enabled";
    private static final String UNPINNED_CLIPS_EXPIRY_TIME = "unpinned_clips_expiry_time";
    private static final String LANDING_TAB = "clipboard_screen_landing_tab";
    private static final String CURRENT_TEXT = "current_clip_text";
    private static final String SHOWN_CLIP = "shown_clip_text";

    private static ClipboardHistoryManager instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private ClipboardHistoryManager() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized ClipboardHistoryManager getInstance() {
        if (instance == null) {
            instance = new ClipboardHistoryManager();
        }
        return instance;
    }

    public boolean isClipboardEnabled() {
        return prefs.getBoolean(CLIPBOARD_ENABLED, true);
    }

    public boolean isClipboardHistoryEnabled() {
        return isClipboardEnabled();
    }

    public void setClipboardEnabled(boolean enabled) {
        editor.putBoolean(CLIPBOARD_ENABLED, enabled);
    }

    /** Seconds an unpinned clip is kept. */
    public long getExpirySeconds() {
        return prefs.getLong(UNPINNED_CLIPS_EXPIRY_TIME, 3600L);
    }

    public void setUnpinnedClipsExpiryTime(long seconds) {
        editor.putLong(UNPINNED_CLIPS_EXPIRY_TIME, seconds);
    }

    public String getLastOpenedTab() {
        return prefs.getString(LANDING_TAB, "clips");
    }

    public void setClipboardScreenLandingTab(String tab) {
        editor.putString(LANDING_TAB, tab);
    }

    public String getCurrentText() {
        return prefs.getString(CURRENT_TEXT, "");
    }

    public void addClip(String text) {
        editor.putString(CURRENT_TEXT, text);
    }

    /** Whether this clip was already offered in the top bar (only the last one offered is kept). */
    public boolean isClipShown(String clip) {
        return clip != null && clip.equals(prefs.getString(SHOWN_CLIP, null));
    }

    public void setClipShown(String clip) {
        editor.putString(SHOWN_CLIP, clip);
    }

    public void apply() {
        editor.apply();
    }

    public void applyChanges() {
        apply();
    }

    public void save() {
        apply();
    }

    public void flushPending() {
        apply();
    }

    /** Drops the unpinned clips older than the expiry time, off the main thread. */
    public void syncItems() {
        final long expiryMillis = getExpirySeconds() * 1000L;
        Completable.fromAction(() -> AppDatabase.getInstance().clipBoardDao()
                        .deleteExpired(System.currentTimeMillis(), expiryMillis, false))
                .subscribeOn(Schedulers.io()).subscribe(() -> { }, Throwable::printStackTrace);
    }
}
