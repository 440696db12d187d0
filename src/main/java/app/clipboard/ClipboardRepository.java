package app.clipboard;

import android.content.Context;

import ai.mint.keyboard.R;

import com.lorlemex.keyboard.database.room.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/** What the clipboard screen lists besides the clips: the user's saved phrases and the usage tips. */
public class ClipboardRepository {
    public static List<StampedRecord> getStoredPhrases() {
        return AppDatabase.getInstance().phraseDao().queryAll();
    }

    /** The tips, as entries that can be tapped to type them like a clip. */
    public static List<TimestampedEntry> getTips(Context context) {
        List<TimestampedEntry> tips = new ArrayList<>();
        for (String tip : context.getResources().getStringArray(R.array.clipboard_tips)) {
            tips.add(new TimestampedEntry(0, tip, 0, false, 0));
        }
        return tips;
    }
}
