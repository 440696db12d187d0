package app.clipboard;

import android.content.Context;

import ai.mint.keyboard.R;

import java.util.ArrayList;
import java.util.List;

/** What the clipboard screen lists besides the clips and the database's saved phrases: phrases kept elsewhere and the usage tips. */
public class ClipboardRepository {
    /** The phrases kept outside the database, which the presenter appends to its own query; there are none here. */
    public static List<StampedRecord> getStoredPhrases() {
        return new ArrayList<>();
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
