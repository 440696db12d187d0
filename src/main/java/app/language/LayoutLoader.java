package app.language;

import com.lorlemex.keyboard.languages.LanguageUpdater;

import io.reactivex.Completable;

/** Starts a sync of the keyboard languages with the server (force: ignore the request interval). */
public class LayoutLoader {
    public static Completable fetchLanguages(boolean force, boolean clearEmojiLanguageData) {
        return Completable.fromAction(() -> LanguageUpdater.getInstance().checkForLanguageUpdates(force, clearEmojiLanguageData));
    }
}
