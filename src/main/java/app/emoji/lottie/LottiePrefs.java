/*
 * Stores Lottie animation settings as a JSON string in a dedicated SharedPreferences file and
 * decodes them with Gson into LottieAnimationSettings. The preferences and a single shared editor
 * are opened once in the static initializer, so every caller stages writes on the same editor. A
 * value written through setAnimationSettings reaches storage only after apply() is called.
 */
package app.emoji.lottie;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.drasator.LottieAnimationSettings;
import com.lorlemex.keyboard.BobbleApp;

public final class LottiePrefs {
        public static final LottiePrefs INSTANCE;
        private static final SharedPreferences prefs;
        private static final SharedPreferences.Editor editor;

        /**
         * Parses the stored JSON on every call; when the key has never been written, the built-in
         * default JSON literal is parsed instead.
         */
        public static final LottieAnimationSettings getAnimationSettings() {
                Object fromJson = new Gson().fromJson(LottiePrefs.prefs.getString("lottie_animation_settings", "[{\"lottieAnimationDisplayDelay\":750,\"lottieAnimationXCoordinate\":192,\"lottieAnimationYCoordinate\":240,\"lottieDimensions\":208,\"packageNames\":[\"com.whatsapp\",\"com.whatsapp.w4b\"]}]"), (Class)LottieAnimationSettings.class);
                return (LottieAnimationSettings)fromJson;
        }

        public final void setAnimationSettings(final String lottieAnimationSettings) {
                LottiePrefs.editor.putString("lottie_animation_settings", lottieAnimationSettings);
        }

        /**
         * Commits every edit staged on the shared editor; apply writes to disk asynchronously,
         * while reads through prefs see the new value at once.
         */
        public final void apply() {
                LottiePrefs.editor.apply();
        }

        private LottiePrefs() {
        }

        static {
                INSTANCE = new LottiePrefs();
                final SharedPreferences defaultSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "lottie_pref_name", 0);
                prefs = defaultSharedPreferences;
                final SharedPreferences.Editor edit = LottiePrefs.prefs.edit();
                editor = edit;
        }
}
