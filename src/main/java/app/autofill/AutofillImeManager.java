package app.autofill;

import android.content.Context;
import android.view.View;

import com.lorlemex.autofillime.model.AutofillImeData;
import com.lorlemex.autofillime.views.AutofillImeView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one process-wide callback and listener in static fields, shared by every caller and by
 * INSTANCE.
 */
public final class AutofillImeManager {

    public interface AutofillImeCallback {
        void onSuggestionSelected(
                String selectedText,
                String previousText,
                String nextText,
                String prevWord,
                int cursorPos,
                String suggestionLabel
        );
    }

    public interface AutofillImeListener {
        void updateAutoImeStripView(View v, boolean state);
        void onClickAutoImeSuggestionItem(boolean state);
    }

    private AutofillImeManager() {}
    public static final AutofillImeManager INSTANCE = new AutofillImeManager();

    private static AutofillImeCallback callback = null;
    private static AutofillImeListener listener = null;

    public static AutofillImeCallback getCallback() {
        return callback;
    }

    /**
     * Only context and the two package names are checked; data and extra1 go to the view unchecked
     * and may be null.
     */
    public static AutofillImeView createView(Context context, boolean isDarkMode, AutofillImeData data,
                                             String currentPackageName, String keyboardConstantPackageName, String extra1) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(currentPackageName, "currentPackageName");
        Intrinsics.checkNotNullParameter(keyboardConstantPackageName, "keyboardConstantPackageName");
        return new AutofillImeView(context, isDarkMode, data, currentPackageName, keyboardConstantPackageName, extra1);
    }

    /**
     * Each call replaces the previous listener; passing null clears it.
     */
    public static void setListener(AutofillImeListener listener) {
        AutofillImeManager.listener = listener;
    }

    /**
     * Each call replaces the previous callback; passing null clears it.
     */
    public static void setCallback(AutofillImeCallback callback) {
        AutofillImeManager.callback = callback;
    }

    /**
     * Instance accessor, but it returns the same static listener whatever instance is used.
     */
    public final AutofillImeListener getListener() {
        return listener;
    }
}
