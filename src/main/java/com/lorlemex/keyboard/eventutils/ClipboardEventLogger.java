/*
 * Static helpers that turn clipboard and quick-reply screen actions into analytics events. Each
 * one optionally builds a JSON detail string and passes it to the event singleton's logEvent,
 * along with a category, an action name, a source, a screen name and a count. Three static fields
 * carry state between calls. The clipboard and quick-reply source labels are stored by the setters
 * and consumed by the two landing loggers, which log only when a source was set and then reset it
 * to empty. An interaction flag, raised by the ok, cancel and edit quick-reply loggers, suppresses
 * the next quick-reply landing event.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import app.clipboard.TimestampedEntry;
import app.language.ActiveLanguages;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract with only static members, so it is used through the class name rather than
 * instantiated directly.
 */
public abstract class ClipboardEventLogger {

    /**
     * Source label for the next quick-reply landing event; an empty value means none is pending,
     * and logLandedOnQuickReplies then skips its event.
     */
    private static String quickReplySource = "";
    /**
     * Source label for the next clipboard landing event; logLandedOnClipboard sends nothing while
     * it is empty.
     */
    private static String clipboardSource = "";
    /**
     * Raised after a quick reply is confirmed, cancelled or edited; while true, the next
     * logLandedOnQuickReplies call logs nothing, and that same call lowers it again.
     */
    private static boolean quickReplyInteracted = false;

    public static void clickedQuickReplyTab() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_quick_reply_tab", "", "clipboard", 1, "");
    }

    public static void clickedAddMoreOnQuickReply() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_add_more_on_quick_reply", "add_quick_reply", "quick_reply", 1, "");
    }

    public static void clickedEditOnQuickReply() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_edit_on_quick_reply", "", "quick_reply", 1, "");
    }

    /**
     * The count is stored as a JSON number; if put fails, the trace is printed and the event is
     * still sent with whatever JSON was built.
     */
    public static void clickedDeleteOnQuickReply(int deleted_count) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("deleted_count", deleted_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_delete_on_quick_reply", "", "delete_quick_reply_popup", 1, mObject.toString());
    }

    public static void clickedCancelOnQuickReply() {
        JSONObject mObject = new JSONObject();
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_cancel_on_quick_reply", "", "quick_reply", 1, "");
    }

    public static void clickedCancelAfterClipSelection() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_cancel_after_clip_selection", "", "clipboard", 1, "");
    }

    /**
     * isEdit selects the edit variant of both the action and the screen name; false selects the
     * add variant.
     */
    public static void clickedBackOnQuickReply(boolean isEdit) {
        if (isEdit)
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_back_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        else
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_back_on_add_quick_reply", "", "add_quick_reply", 1, "");
    }

    public static void clickedOkOnEditOrAddQuickReply(boolean isEdit) {
        if (isEdit)
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_ok_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        else
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_ok_on_add_quick_reply", "", "add_quick_reply", 1, "");
        // Set after logging, so the next logLandedOnQuickReplies call skips its landing event.
        quickReplyInteracted = true;
    }

    public static void clickedCancelOnEditOrAddQuickReply(boolean isEdit) {
        if (isEdit)
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_cancel_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        else
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_cancel_on_add_quick_reply", "", "add_quick_reply", 1, "");
        // Cancelling counts as an interaction too, with the same effect on the next landing event.
        quickReplyInteracted = true;
    }

    public static void clickedClipboardTab() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_clipboard_tab", "", "quick_reply", 1, "");
    }

    public static void clickedClipboardSettingOnClipboard() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_clipboard_setting_on_clipboard", "", "clipboard", 1, "");
    }

    public static void clickedCancelOnDeleteQuickReply() {
        // The log call is wrapped so that any exception thrown by the event singleton is printed
        // rather than passed to the caller.
        try {
            BobbleEvent.getInstance().logEvent("feature", "clicked_cancel_on_delete_quick_reply", "", "delete_quick_reply_popup ", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clickedClipToShare() {
        try {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_clip_to_share", "", "clipboard", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clickedQuickReplyToShare() {
        try {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_quick_reply_to_share", "", "quick_reply", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void editedQuickReplyOnEditQuickReply() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "edited_quick_reply_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        // Editing also raises the interaction flag, suppressing the next quick-reply landing
        // event.
        quickReplyInteracted = true;
    }

    public static void longPressQuickReply() {
        BobbleEvent.getInstance().logEvent("feature", "long_press_quick_reply", "", "clipboard", 1, "");
    }

    public static void longPressClip() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "long_press_clip", "", "clipboard", 1, "");
    }

    public static void clickedCancelOnDeleteClipPopup() {
        try {
            BobbleEvent.getInstance().logEvent("feature", "clicked_cancel_on_delete_clip_popup", "", "clipboard", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label is consumed once by logLandedOnClipboard; it must be set before that call, or the
     * landing goes unlogged.
     */
    public static void setClipboardSource(String source) {
        clipboardSource = source;
    }

    /**
     * The label is consumed once by logLandedOnQuickReplies; it must be set before that call, or
     * the landing goes unlogged.
     */
    public static void setQuickReplySource(String source) {
        quickReplySource = source;
    }

    public static void newClipAdded() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "new_clip_added", "", "kb_home", 1, "");
    }

    public static void copiedTextShownInTopRow() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "copied_text_shown_in_top_row", "", "kb_home", 1, "");
    }

    public static void clickedClipboardOnKbHome() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_clipboard_on_kb_home", "", "kb_home", 1, "");
    }

    public static void showQuickReplyPopup(boolean isEdit) {
        if (isEdit)
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "edit_quick_reply_popup_shown", "", "edit_quick_reply", 1, "");
        else
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "add_quick_reply_popup_shown", "", "add_quick_reply", 1, "");
    }

    /**
     * Entries are split by isEnabled, counting enabled ones as pinned and the rest as unpinned:
     * three entries with two enabled give pinned_count "2" and unpinned_count "1". An empty list
     * gives "0" for both.
     */
    public static void logLandedOnClipboard(List<TimestampedEntry> tse, int tip_shown) {
        int unpinned_count = 0, pinned_count = 0;
        for (int i = 0; i < tse.size(); i++) {
            if (tse.get(i).isEnabled()) {
                pinned_count++;
            } else {
                unpinned_count++;
            }
        }
        JSONObject mObject = new JSONObject();
        try {
            // Concatenating onto an empty string stores each count as a JSON string rather than a
            // number.
            mObject.put("unpinned_count", "" + unpinned_count);
            mObject.put("pinned_count", "" + pinned_count);
            mObject.put("tip_shown", "" + tip_shown);
            mObject.put("kb_language", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            mObject.put("kb_layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no pending source, the event is dropped even though the JSON has been built.
        if (!clipboardSource.equals(""))
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "landed_on_clipboard", clipboardSource, "clipboard", 1, mObject.toString());
        // The source is reset whether or not the event was sent, so each label serves at most one
        // landing event.
        clipboardSource = "";
    }

    /**
     * Sends only when a source is pending and no interaction has been flagged since the last call.
     */
    public static void logLandedOnQuickReplies(int customized_quick_reply, int server_quick_reply) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("customized_quick_reply", "" + customized_quick_reply);
            mObject.put("server_quick_reply", "" + server_quick_reply);
            mObject.put("kb_language", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            mObject.put("kb_layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!quickReplySource.equals("") && !quickReplyInteracted)
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "landed_on_quick_replies", quickReplySource, "quick_reply", 1, mObject.toString());
        // Both pieces of state are cleared whether or not the event was sent, so further calls log
        // nothing until setQuickReplySource runs again.
        quickReplyInteracted = false;
        quickReplySource = "";
    }

    public static void logClipboardSettingToggle(boolean checkedtoOn) {
        JSONObject mObject = new JSONObject();
        String from = "off", to = "off";
        // to mirrors the new checked state and from is its opposite: checkedtoOn true gives from
        // "off" and to "on".
        to = checkedtoOn ? "on" : "off";
        from = to.equals("on") ? "off" : "on";
        try {
            mObject.put("from", from);
            mObject.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("setting", "clicked_on_off_on_clipboard_setting", "", "clipboard_setting", 1, mObject.toString());
    }

    public static void logDeletedClipOnClipboard(int deleted_count) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("deleted_count", deleted_count);
            // The log call sits inside the try, so a JSONException from put means no event is sent
            // at all.
            BobbleEvent.getInstance().logEvent("feature", "clicked_delete_clip_on_clipbaord", "", "clipboard", 1, mObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the number of entries in data is reported; its keys and values are never read.
     */
    public static void logPinnedClip(Map data) {
        JSONObject mObject = new JSONObject();
        int i = data.size();
        try {
            mObject.put("pinned_count", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "pinned_clip", "", "clipboard", 1, mObject.toString());
    }

    public static void logUnpinnedClip(Map data) {
        JSONObject mObject = new JSONObject();
        int i = data.size();
        try {
            mObject.put("unpinned_count", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "unpinned_clip", "", "clipboard", 1, mObject.toString());
    }

    public static void logDeletedClip(int clip_size, int deleted_count) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("deleted_count", deleted_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // clip_size goes into the count argument of logEvent, where the other methods here pass 1.
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "deleted_clip", "", "delete_clip_popup", clip_size, mObject.toString());
    }

    /**
     * From here on, each method forwards its arguments unchanged to one of the loggers above and
     * adds no logic of its own.
     */
    public static void logClipboardDeleteResult(int clipSize, int deletedCount) {
        logDeletedClip(clipSize, deletedCount);
    }

    public static void logDeleteClicked(int deletedCount) {
        logDeletedClipOnClipboard(deletedCount);
    }

    public static void logClipSaved() {
        newClipAdded();
    }

    public static void logUnpinClicked(Map data) {
        logUnpinnedClip(data);
    }

    public static void logPinClicked(Map data) {
        logPinnedClip(data);
    }

    public static void logPhrasesDeleted(int deletedCount) {
        clickedDeleteOnQuickReply(deletedCount);
    }

    /**
     * Routes through logLandedOnQuickReplies, so the same source and interaction-flag rules decide
     * whether anything is sent.
     */
    public static void logPhrasesLoaded(int customized, int server) {
        logLandedOnQuickReplies(customized, server);
    }

    public static void logPhraseClicked() {
        clickedQuickReplyToShare();
    }

    public static void logAddPhraseClicked() {
        clickedAddMoreOnQuickReply();
    }
}
