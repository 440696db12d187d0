package sync2;

import app.clipboard.StampedRecord;
import app.clipboard.TimestampedEntry;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.sync.model.keyboardShortcuts.Clip;
import com.lorlemex.keyboard.sync.model.keyboardShortcuts.KeyboardShortcutsModel;
import com.lorlemex.keyboard.sync.model.keyboardShortcuts.Shortcut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's phrases ("shortcuts") and pinned clips as the JSON kept in the cloud, and back; an
 * empty list is left out of the JSON, and texts already on the device are not added twice.
 */
public class ShortcutsSync {
    public static JSONObject buildShortcutsJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray shortcuts = new JSONArray();
            for (StampedRecord phrase : AppDatabase.getInstance().phraseDao().queryAll()) {
                shortcuts.put(new JSONObject().put("text", phrase.text).put("usedAt", phrase.timestamp));
            }
            JSONArray clips = new JSONArray();
            for (TimestampedEntry clip : AppDatabase.getInstance().clipBoardDao().getPinnedClips(true)) {
                clips.put(new JSONObject().put("text", clip.text).put("usedAt", clip.timestamp));
            }
            if (shortcuts.length() > 0) json.put("shortcuts", shortcuts);
            if (clips.length() > 0) json.put("clips", clips);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void applyShortcuts(KeyboardShortcutsModel model) {
        List<Shortcut> shortcuts = model.getShortcuts();
        if (shortcuts != null) {
            Set<String> known = new HashSet<>();
            for (StampedRecord phrase : AppDatabase.getInstance().phraseDao().queryAll()) known.add(phrase.text);
            for (Shortcut shortcut : shortcuts) {
                if (shortcut.getText() != null && known.add(shortcut.getText())) {
                    AppDatabase.getInstance().phraseDao().insertModel(new StampedRecord(0, shortcut.getText(), 0, shortcut.getUsedAt()));
                }
            }
        }
        List<Clip> clips = model.getClips();
        if (clips != null) {
            for (Clip clip : clips) {
                if (clip.getText() == null || AppDatabase.getInstance().clipBoardDao().findByText(clip.getText()) != null) continue;
                long usedAt = clip.getUsedAt() == null ? System.currentTimeMillis() : clip.getUsedAt();
                AppDatabase.getInstance().clipBoardDao().insert(new TimestampedEntry(0, clip.getText(), 0, true, usedAt));
            }
        }
    }
}
