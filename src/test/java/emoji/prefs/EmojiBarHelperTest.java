package emoji.prefs;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.preferences.EmojiPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiBarHelperTest {
    @Test
    public void theServersEmojiCountSizesTheEmojiBar() {
        // EmojiPrefs is made once per process, possibly on an earlier test's app.
        ReflectionHelpers.setStaticField(EmojiPrefs.class, "instance", null);
        EmojiBarHelper.setMaxEmojiCount(7);
        assertEquals(7, EmojiBarHelper.getEmojiBarSize());
        assertEquals(7, EmojiPrefs.getInstance().getMaxEmojiCount());
    }
}
