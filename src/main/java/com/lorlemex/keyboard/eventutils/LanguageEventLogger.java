/*
 * Sends analytics for the language and layout settings screens and for language switching on the
 * keyboard. Each method builds a JSON payload from its arguments, some shared preferences and
 * static session state. It then passes the payload, with fixed category, event and screen strings,
 * to the event singleton. Id arrays are flattened with Arrays.toString, so they travel as text
 * such as "[3, 7]" rather than as JSON arrays. Failures while building a payload are caught and
 * printed, which drops the event, except in logLanguageSwitched, where the event is sent after the
 * catch. The last two methods forward to existing loggers.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.BobbleConstants;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LanguageEventLogger {

    public static void logChooseTypingLayoutAndLanguage(List languages, List layouts, long default_language, long default_layout, boolean isAddMorelanguageClicked, String sessionId, String packageName) {

        try {
            JSONObject object = new JSONObject();
            object.put("available_layouts", layouts);
            object.put("available_languages", languages);
            // A zero id means nothing was chosen, so the key is left out instead of being sent as
            // 0.
            if (default_layout != 0)
                object.put("chosen_layout", default_layout);
            if (default_language != 0)
                object.put("chosen_langauge", default_language);
            object.put("add_more_languages_clicked", isAddMorelanguageClicked ? 1 : 0);

            object.put("session_id", sessionId);
            object.put("package_name", packageName);

            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "choose_typing_layout_and_language", "", "language_layout_mid_screen", 1, object.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedBackOnLanguageEdit(long[] after, long[] previous, long[] deleted) {
        try {
            JSONObject object = new JSONObject();
            // Each array is logged as text, and a null array gives the string "null" rather than
            // failing.
            object.put("next_order", Arrays.toString(after));
            object.put("previous_order", Arrays.toString(previous));
            object.put("deleted", Arrays.toString(deleted));
            BobbleEvent.getInstance().logEvent("setting", "clicked_back_on_language_edit", "", "language_edit", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedBackOnLayoutSelection(List<LayoutsModel> _layouts, List availableLanguage) {
        try {
            // Collects every layout id in list order. The first layout also supplies the default
            // layout and the language id below.
            long[] langArray = new long[_layouts.size()];
            for (int i1 = 0; i1 < _layouts.size(); i1++) {
                langArray[i1] = _layouts.get(i1).getId();
            }

            JSONObject object = new JSONObject();
            // An empty layout list throws here and the catch absorbs it, so no event is sent.
            object.put("default_layout", _layouts.get(0).getId());
            object.put("layout_available", availableLanguage);
            object.put("layout_selected", Arrays.toString(langArray));
            object.put("language", _layouts.get(0).getLanguageId());
            BobbleEvent.getInstance().logEvent("setting", "clicked_back_on_layout_selection", "", "language_layout_selection", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as the back-click variant above; only the event name differs.
     */
    public static void logClickedUpOnLayoutSelection(List<LayoutsModel> _layouts, List availableLanguage) {
        try {
            long[] langArray = new long[_layouts.size()];
            for (int i1 = 0; i1 < _layouts.size(); i1++) {
                langArray[i1] = _layouts.get(i1).getId();
            }

            JSONObject object = new JSONObject();
            object.put("default_layout", _layouts.get(0).getId());
            object.put("layout_available", availableLanguage);
            object.put("layout_selected", Arrays.toString(langArray));
            object.put("language", _layouts.get(0).getLanguageId());
            BobbleEvent.getInstance().logEvent("setting", "clicked_up_on_layout_selection", "", "language_layout_selection", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedConfirmOnLanguageEdit(long[] after, long[] previous, long[] deleted) {
        try {
            JSONObject object = new JSONObject();
            object.put("next_order", Arrays.toString(after));
            object.put("previous_order", Arrays.toString(previous));
            object.put("deleted", Arrays.toString(deleted));
            BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_on_language_edit", "", "language_edit", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedLanguageOnKbSetting() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_language_on_kb_setting", "", "kb_setting", 1, "");
    }

    public static void logLandedOnLanguageEdit() {
        BobbleEvent.getInstance().logEvent("setting", "landed_on_language_edit", "", "language_edit", 1, "");
    }

    public static void logLandedOnLanguageSelection(String packageName) {
        try {
            JSONObject object = new JSONObject();
            // A null package name is sent as an empty string, so the key is always present.
            if (packageName != null) {
                object.put("package", packageName);
            } else {
                object.put("package", "");
            }
            object.put("default_layout_selected", 1);
            BobbleEvent.getInstance().logEvent("session", "landed_on_language_selection", "", "language_selection", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLandedOnLanguageSetting(String sourceEvent, boolean fromKeyboard, String referral, String type) {
        try {

            String eventName = "landed_on_language_setting";
            String source;
            // This is a substring match, so any previous action whose name contains a confirm or
            // back click counts, e.g. "clicked_back_on_layout_selection".
            if (sourceEvent.contains("clicked_confirm") || sourceEvent.contains("clicked_back")) {
                // previous action was a confirm or back click on layout selection
                source = "language_layout_selection";

            } else {
                // any other previous action is reported as other
                sourceEvent = "other";
                source = "other";
            }

            // Arriving from the keyboard overrides the derived screen with kb_home.
            String screen = fromKeyboard ? "kb_home" : source;

            JSONObject object = new JSONObject();
            object.put("previous_action", sourceEvent);
            // Referral, type and the keyboard session id are added only when the stored app-open
            // source equals "keyboard", ignoring case.
            if (AppPrefs.getInstance().getAppOpenSource().equalsIgnoreCase("keyboard")) {
                object.put("source", referral);
                object.put("type", type);
                object.put("kb_session_id", BobbleKeyboard.sUniqueSessionId);
            }
            // The computed screen goes in the third argument, while the fourth is fixed to
            // language_setting.
            BobbleEvent.getInstance().logEvent("setting", eventName, screen, "language_setting", 1, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageSwitched(long from, long to, String packageName, String sessionId, String source) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", from);
            object.put("to", to);
            object.put("session_id", sessionId);
            object.put("package_name", packageName);
            object.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("typing", "language_switched", "", "kb_home", 1, object.toString());
    }

    public static void logLongPressLanguageSwitcher(String press, String launcherId, long langCount, String sessionId, String packageName) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("press", press);
            // Any launcher id other than the top-bar id (compared ignoring case) is reported as
            // the bottom bar.
            mJsonObject.put("source", launcherId.equalsIgnoreCase(BobbleConstants.TOP_BAR_ICON_ID) ? "top_bar_icon" : "bottom_bar_icon");

            // The type is the in-keyboard switcher when the top-bar icon is in label mode, or when
            // another launcher has more than one language. A bottom icon with langCount 2 gives
            // inkeyboard_language_switcher, and with 1 it gives globe. A top icon outside label
            // mode also gives globe.
            mJsonObject.put("type", ((launcherId.equalsIgnoreCase(BobbleConstants.TOP_BAR_ICON_ID) && LanguagePrefs.getInstance().isLayoutSwitcherLabelMode())
                    || (!launcherId.equalsIgnoreCase(BobbleConstants.TOP_BAR_ICON_ID) && langCount > 1)
            ) ? "inkeyboard_language_switcher" : "globe");

            mJsonObject.put("session_id", sessionId);
            mJsonObject.put("package_name", packageName);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "long_press_language_switcher", "", "kb_home", 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLongPressSpaceBar() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "long_press_space_bar", "", "kb_home", 1, "");
    }

    public static void logClickedLanguageArrowOnLangSetting(KeyboardLanguageModel _languageModel) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("language_tapped", _languageModel.getId());
            BobbleEvent.getInstance().logEvent("setting", "clicked_language_arrow_on_lang_setting", "", "language_setting", 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedLanguageDownload(KeyboardLanguageModel _languageModel) {
        try {
            JSONObject mJsonObject = new JSONObject();
            // Without layouts, the layout key is fixed at 0 and the count argument is 0. The
            // with-layout variant sends the first layout's id and a count of 1.
            mJsonObject.put("language_downloaded", _languageModel.id);
            mJsonObject.put("layout", 0);
            BobbleEvent.getInstance().logEvent("setting", "clicked_language_download", "", "language_setting", 0, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedLanguageDownloadWithLayout(KeyboardLanguageModel languageModel, List<LayoutsModel> layoutsModels) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("language_downloaded", languageModel.id);
            // An empty layout list throws here and is caught, so that download is not logged.
            mJsonObject.put("layout", layoutsModels.get(0).getId());
            BobbleEvent.getInstance().logEvent("setting", "clicked_language_download", "", "language_setting", 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedPencilOnLanguageSetting() {
        BobbleEvent.getInstance().logEvent("setting", "clicked_pencil_on_language_setting", "", "language_edit", 1, "");
    }

    public static void logClickedConfirmOnLayoutSelectionEmpty() {
        // Sent with a count of 0 and no payload, while the variant with layouts below sends 1.
        BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_on_layout_selection", "", "language_layout_selection", 0, "");
    }

    public static void logClickedConfirmOnLayoutSelectionWithLayouts(List<LayoutsModel> layouts) {
        try {
            long[] langArray = new long[layouts.size()];
            for (int i1 = 0; i1 < layouts.size(); i1++) {
                langArray[i1] = layouts.get(i1).getId();
            }
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("default_layout", layouts.get(0).getId());
            // Both the available and the selected keys carry the same id list built above.
            mJsonObject.put("layout_available", Arrays.toString(langArray));
            mJsonObject.put("layout_selected", Arrays.toString(langArray));
            mJsonObject.put("language", layouts.get(0).getLanguageId());
            BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_on_layout_selection", "", "language_layout_selection", 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedAddButtonOnLanguageSelection(List<String> layouts) {
        try {
            JSONObject mJsonObject = new JSONObject();
            // The layout names are put as the list itself rather than passed through
            // Arrays.toString like the id arrays.
            mJsonObject.put("layout_selected", layouts);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_add_button_on_language_selection", "", "language_selection", 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguagesIconClicked() {
        logClickedLanguageOnKbSetting();
    }

    public static void logLanguageIconTapped(String press, String source, int languageCount, String sessionId, String packageName) {
        // The source argument is passed as the launcher id, and the int count widens to long.
        logLongPressLanguageSwitcher(press, source, languageCount, sessionId, packageName);
    }
}
