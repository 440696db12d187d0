package languages;

import app.language.ActiveLanguages;

/** The language of the keyboard layout in use. */
public class KeyboardLanguageUtils {
    public static long getCurrentLanguageId() {
        return ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
    }
}
