package keyboard.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.lorlemex.keyboard.services.BobbleKeyboard;

/**
 * Works out the personalised emoji bar on a thread of its own, so typing is not held up by the
 * emoji lookups; a newer request replaces one that has not started yet.
 */
public class EmojiPersonaliseThread extends HandlerThread {
    private final BobbleKeyboard keyboard;
    private final Handler handler;

    public EmojiPersonaliseThread(BobbleKeyboard keyboard) {
        super("EmojiPersonaliseThread");
        this.keyboard = keyboard;
        start();
        handler = new Handler(getLooper());
    }

    public void requestPersonalizedEmojis(SuggestedWords suggestedWords, @Emoji.EmojiType int emojiType) {
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> keyboard.getPersonalizedEmojis(suggestedWords, emojiType));
    }
}
