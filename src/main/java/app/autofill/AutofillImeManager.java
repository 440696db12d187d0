/*
 * Process-wide static holder that links the inline-suggestion strip to the keyboard. It stores the
 * selection callback, the strip listener, the analytics event listener and a weak reference to the
 * keyboard service, and it builds strip views. Setters and getters touch the shared static fields
 * directly. The singleton INSTANCE exists only because getListener is an instance method. logEvent
 * sends events to whatever event listener was set last.
 */
package app.autofill;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.View;

import analytics.AnalyticsLogger;

import java.lang.ref.WeakReference;

import com.lorlemex.autofillime.model.AutofillImeData;
import com.lorlemex.autofillime.views.AutofillImeView;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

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

    /**
     * Stays null until setCallback runs, and each call replaces the earlier value.
     */
    private static AutofillImeCallback callback = null;
    private static AutofillImeListener listener = null;
    private static volatile AnalyticsLogger.EventListener eventListener = null;
    /**
     * Starts as an empty reference, so getInputMethodService returns null before any service is
     * set, with no extra null check.
     */
    private static volatile WeakReference<InputMethodService> inputMethodService = new WeakReference<>(null);

    public static AutofillImeCallback getCallback() {
        return callback;
    }

    public static AutofillImeView createView(Context context, boolean isDarkMode, AutofillImeData data,
                                             String currentPackageName, String keyboardConstantPackageName, String extra1) {
        // Only these three arguments are checked for null; data and extra1 go through unchecked to
        // the view.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(currentPackageName, "currentPackageName");
        Intrinsics.checkNotNullParameter(keyboardConstantPackageName, "keyboardConstantPackageName");
        return new AutofillImeView(context, isDarkMode, data, currentPackageName, keyboardConstantPackageName, extra1);
    }

    public static void setListener(AutofillImeListener listener) {
        AutofillImeManager.listener = listener;
    }

    public static void setCallback(AutofillImeCallback callback) {
        AutofillImeManager.callback = callback;
    }

    /**
     * Unlike the other accessors, this one is reached through INSTANCE, for example
     * AutofillImeManager.INSTANCE.getListener().
     */
    public final AutofillImeListener getListener() {
        return listener;
    }

    /**
     * The keyboard service that asked for inline suggestions; null when it is torn down. Held
     * weakly so a destroyed service is never kept alive by this holder.
     */
    public static void setInputMethodService(InputMethodService service) {
        // Each call swaps in a fresh reference, so passing null clears the held service.
        inputMethodService = new WeakReference<>(service);
    }

    /**
     * Returns null if no service was set or the service has been garbage-collected.
     */
    public static InputMethodService getInputMethodService() {
        return inputMethodService.get();
    }

    /** Where the strip's view and click events go (the app's event log); null drops them. */
    public static void setEventListener(AnalyticsLogger.EventListener listener) {
        eventListener = listener;
    }

    /** Hands one event to the listener set by the app, or drops it when none is set. */
    public static void logEvent(String eventType, String eventName, JSONObject properties) {
        // The volatile field is read once into a local, so a concurrent set to null between the
        // check and the call cannot cause a NullPointerException.
        AnalyticsLogger.EventListener current = eventListener;
        if (current != null) {
            // Every event gets an empty third argument, the screen "kb_home" and the count 1. A
            // null properties object becomes an empty string instead of "null".
            current.onEvent(eventType, eventName, "", "kb_home", 1, properties == null ? "" : properties.toString());
        }
    }
}
