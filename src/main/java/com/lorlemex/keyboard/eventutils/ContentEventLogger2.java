/*
 * Static helpers that report emoji, GIF, sticker, meme and suggestion-drawer interactions as
 * analytics events. Most build a JSON object of session, package and keyboard-height details and
 * pass its string to the event singleton's logEvent. Two flows depend on shared static state.
 * markEmojiPackViewed raises a flag that logViewedEmojiPacks checks, sends and clears. The
 * viewed-GIF map is flushed by logViewedGifPacks only while the tab set by setCurrentTab is the
 * GIF tab. A pending emoji-bar flag makes logCommaIconLongPressed skip its event and makes the
 * next logEmojiPanelLanded report emoji_bar as its source. The trailing methods forward to the
 * loggers above under other names.
 */
package com.lorlemex.keyboard.eventutils;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.ValueUtils;

import app.language.ActiveLanguages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract with only static members, so all state here is shared across every caller in the
 * process.
 */
public abstract class ContentEventLogger2 {

    /**
     * Tab id recorded by setCurrentTab and compared with TAB_GIF. It starts at 0, which matches
     * neither constant, so GIF views are not flushed until a tab is set.
     */
    private static int currentTab;
    /**
     * Tab ids that callers pass to setCurrentTab.
     */
    public static int TAB_EMOJI = 1, TAB_GIF = 2;

    private static boolean emojiPackViewed;
    /**
     * Maps an Integer pack id to the set of GIF ids viewed in that pack. Pack ids -1 and -2 get
     * special handling in logViewedGifPacks, and the map is replaced with an empty one after each
     * flush.
     */
    private static HashMap gifPacksViewed = new HashMap();
    private static HashMap packMap = new HashMap();
    private static HashMap pendingPacks = new HashMap();
    private static Set pendingIds = new HashSet();
    private static Set selectedIds = new HashSet();
    private static ArrayList viewedPacks = new ArrayList();
    private static Map packMeta = new HashMap<>();
    /**
     * Pack ids treated as known: when GIF views are flushed, packs other than -2 that are missing
     * from it are skipped. It is cleared after each flush.
     */
    private static Map gifPackIds = new HashMap<>();
    private static HashMap gifMeta = new HashMap();
    /**
     * GIF id to display position; when an entry exists, the position is added to that GIF's viewed
     * item.
     */
    private static HashMap gifPositions = new HashMap();

    private static boolean sharingFlag = false;
    private static boolean trackingFlag = false;

    private static boolean pendingFlag = false;
    private static String pendingSource = "";
    /**
     * Package-private, so other classes in this package can set it. While true, comma long-press
     * events are skipped and the next emoji panel landing is attributed to emoji_bar.
     */
    static boolean emojiBarPending = false;

    private static boolean hasPendingSource = false;

    public static void logViewedEmojiPacks() {
        // Does nothing unless markEmojiPackViewed has run since the last send.
        if (!emojiPackViewed)
            return;
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("viewed_pack", viewedPacks);
            mObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            BobbleEvent.getInstance().logEvent("share", "viewed_emoji_pack", "", "content_emoji", 1, mObject.toString());
            // The list and flag are cleared only after logEvent returns; if anything throws first,
            // both are kept and the same packs are sent again on the next call.
            viewedPacks.clear();
            emojiPackViewed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logViewedGifPacks(boolean fromContent) {
        // Returns without sending or clearing anything unless the GIF tab is current and at least
        // one pack has recorded views.
        if (currentTab != ContentEventLogger2.TAB_GIF)
            return;
        if (gifPacksViewed == null || gifPacksViewed.size() == 0)
            return;
        JSONArray categories = new JSONArray();
        Iterator<Map.Entry> it = gifPacksViewed.entrySet().iterator();

        try {
            String primary, secondary, viewEntity;
            // fromContent selects the category, action and screen name, and also decides whether
            // kb_height is attached to each batch.
            if (fromContent) {
                primary = "share";
                secondary = "viewed_gif_pack_on_content_sticker";
                viewEntity = "content_gif";
            } else {
                primary = "setting";
                secondary = "viewed_gif_pack_on_gif_setting";
                viewEntity = "gif_setting";
            }

            // Only the pack -1 was viewed: report it without checking the known pack ids
            if (gifPacksViewed.size() == 1 && gifPacksViewed.containsKey(-1)) {
                // The loop simply takes the value of the map's only entry.
                Set<Object> ids = null;
                while (it.hasNext()) {
                    Map.Entry<Object, Set<Object>> e = it.next();
                    ids = e.getValue();
                }
                JSONObject categoryObject = new JSONObject();
                JSONArray innerCategory = new JSONArray();
                categoryObject.put("pack", "-1");
                categoryObject.put("session_id", BobbleKeyboard.sUniqueSessionId);

                for (final Object id : ids) {
                    JSONObject item = new JSONObject();
                    item.put("gif_id", id);
                    if (gifPositions.containsKey(id)) {
                        item.put("position", gifPositions.get(id));
                    }

                    innerCategory.put(item);
                    // Send the viewed gifs in batches once more than ten are collected
                    if (innerCategory.length() > 10) {
                        // The size check runs after each add, so a batch is sent when it reaches
                        // 11 items: 25 GIFs go out as batches of 11, 11 and 3. categoryObject is
                        // reused, so each later batch overwrites gif_viewed on the same object.
                        categoryObject.put("gif_viewed", innerCategory);
                        if (fromContent)
                            categoryObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                        BobbleEvent.getInstance().logEvent(primary, secondary, "", viewEntity, 1, categoryObject.toString());
                        innerCategory = new JSONArray();
                    }
                }
                // Sends the remaining items; skipped when the count was an exact multiple of
                // eleven.
                if (innerCategory.length() > 0) {
                    categoryObject.put("gif_viewed", innerCategory);
                    if (fromContent)
                        categoryObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                    BobbleEvent.getInstance().logEvent(primary, secondary, "", viewEntity, 1, categoryObject.toString());
                    innerCategory = new JSONArray();
                }
            } else {
                // Each remaining pack is sent as its own series of batches under the same
                // eleven-item rule, with the pack id as its pack field.
                while (it.hasNext()) {
                    Map.Entry<Object, Set<Object>> mapEntry = it.next();

                    // The cast relies on the map's keys being Integer; any other key type throws
                    // ClassCastException here.
                    int packId = (int) mapEntry.getKey();
                    // Packs other than -2 are reported only when their id is known
                    if (packId != -2) {
                        if (gifPackIds == null || !gifPackIds.containsKey(packId)) {
                            continue;
                        }
                    }

                    Set<Object> ids1 = mapEntry.getValue();
                    JSONObject categoryObject1 = new JSONObject();
                    categoryObject1.put("pack", mapEntry.getKey());
                    JSONArray innerCategory1 = new JSONArray();
                    categoryObject1.put("session_id", BobbleKeyboard.sUniqueSessionId);

                    for (final Object id : ids1) {
                        JSONObject item1 = new JSONObject();
                        item1.put("gif_id", id);
                        if (gifPositions.containsKey(id)) {
                            item1.put("position", gifPositions.get(id));
                        }

                        innerCategory1.put(item1);
                        if (innerCategory1.length() > 10) {
                            categoryObject1.put("gif_viewed", innerCategory1);
                            if (fromContent)
                                categoryObject1.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                            BobbleEvent.getInstance().logEvent(primary, secondary, "", viewEntity, 1, categoryObject1.toString());
                            innerCategory1 = new JSONArray();
                        }
                    }
                    if (innerCategory1.length() > 0) {
                        categoryObject1.put("gif_viewed", innerCategory1);
                        if (fromContent)
                            categoryObject1.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                        BobbleEvent.getInstance().logEvent(primary, secondary, "", viewEntity, 1, categoryObject1.toString());
                        innerCategory1 = new JSONArray();
                    }
                }
            }
            // Reached only when no JSONException occurred. The viewed map is then replaced and the
            // known pack ids are cleared, so each view is reported at most once.
            gifPacksViewed = new HashMap();
            gifPackIds.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logClickedStickerOnKbSetting() {
        JSONObject mObject = new JSONObject();
        BobbleEvent.getInstance().logEvent("kb_setting", "clicked_sticker_on_kb_setting", "", "sticker_setting", 1, "");
    }

    public static void logCommaIconLongPressed() {
        // Skipped entirely while the emoji-bar flag is set.
        if (emojiBarPending)
            return;
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            mObject.put("package_name", BobbleKeyboard.packageName);
            // is_otf_present is 1 when the text holder has any text, otherwise 0.
            mObject.put("is_otf_present", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
            BobbleEvent.getInstance().logEvent("feature", "comma_icon_long_pressed", "kb_home", "kb_home", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEmojiTopbarPlusIconClicked(String tab_name, String animatedEmojiId, int showAnimatedEmojisOnEmojiTab, String sessionId, String packageName) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("session_id", sessionId);
            mObject.put("package_name", packageName);
            mObject.put("is_otf_present", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
            // Only the value 1 counts as animated; the animated emoji id is added only in that
            // case and only when it is not blank.
            boolean isAnimatedIcon = showAnimatedEmojisOnEmojiTab == 1;
            mObject.put("icon_type", isAnimatedIcon ? "animated_emoji" : "plus");
            if (isAnimatedIcon && ValueUtils.isNotBlank(animatedEmojiId)) {
                mObject.put("animated_emoji_id", animatedEmojiId);
            }
            BobbleEvent.getInstance().logEvent("feature", "emoji_topbar_plus_icon_clicked", tab_name, "kb_home", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedKbIcon(String eventEntity) {
        try {
            BobbleEvent.getInstance().logEvent("content", "clicked_kb_icon", "", eventEntity, 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEmojiPanelLanded(String source) {
        JSONObject mObject = new JSONObject();
        try {
            // Replaces the caller's source and clears the flag, so only the first landing after
            // the flag was set is attributed to emoji_bar.
            if (emojiBarPending) {
                emojiBarPending = false;
                source = "emoji_bar";
            }
            mObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            mObject.put("package_name", BobbleKeyboard.packageName);
            mObject.put("is_otf_present", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
            BobbleEvent.getInstance().logEvent("feature", "emoji_panel_landed", source, "kb_content_emoji", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMemeIconLanded(String source) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            mObject.put("package_name", BobbleKeyboard.packageName);
            BobbleEvent.getInstance().logEvent("feature", "meme_icon_landed", source, "kb_meme_screen", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markEmojiPackViewed() {
        emojiPackViewed = true;
    }

    public static void logClickedStickerTab(String source, String tab_name, String session_id, String package_name, int show_animate_emoji_on_emoji_tab, long sticker_pack_id, String type, int from_cust_fail) {
        JSONObject mObject = new JSONObject();
        try {
            // The four extra fields are added only when from_cust_fail is non-zero, and
            // from_cust_fail itself is recorded as sticker_icon.
            if (from_cust_fail != 0) {
                mObject.put("sticker_icon", from_cust_fail);
                mObject.put("content_id", sticker_pack_id);
                mObject.put("content_type", type);
                mObject.put("pack", show_animate_emoji_on_emoji_tab);
            }
            mObject.put("session_id", session_id);
            mObject.put("package", package_name);
            mObject.put("with_text", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
            mObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            BobbleEvent.getInstance().logEvent("content", "clicked_sticker_tab", tab_name, source, 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set to TAB_GIF before logViewedGifPacks will send or clear anything.
     */
    public static void setCurrentTab(int currentTab) {
        ContentEventLogger2.currentTab = currentTab;
    }

    /**
     * Records the source together with a flag marking that one has been set.
     */
    public static void setPendingSource(String source) {
        pendingSource = source;
        hasPendingSource = true;
    }

    public static void setPendingFlag(boolean flag) {
        pendingFlag = flag;
    }

    /**
     * swipe 0 is reported as a switch from the number row to the emoji row; any other value is
     * reported as the reverse.
     */
    public static void logEmojiNumberRowSwiped(int swipe) {
        JSONObject mObject = new JSONObject();
        try {
            if (swipe == 0) {
                mObject.put("from", "number");
                mObject.put("to", "emoji");
            } else {
                mObject.put("from", "emoji");
                mObject.put("to", "number");
            }
            BobbleEvent.getInstance().logEvent("typing", "emoji_number_row_swiped", "", "kb_home", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSharedEmoji(String emojiString, String sharedTo, int order_position, String tabDetail) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("emoji", emojiString);
            mObject.put("source", tabDetail);
            mObject.put("position", order_position);
            mObject.put("kb_height", UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            mObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            mObject.put("layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            mObject.put("language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            mObject.put("language_version", ActiveLanguages.getInstance().getCurrentLayout().getCurrentVersion());
            // merged_languages is added only when the built string is non-empty, and the merged
            // dictionary version only when it is non-zero.
            if (TypingEventUtils.buildMergedLanguages().length() > 0) {
                mObject.put("merged_languages", TypingEventUtils.buildMergedLanguages());
            }
            if (LanguagePrefs.getInstance().getMergedLatinDictVersion() != 0) {
                mObject.put("merged_dictionary_version", LanguagePrefs.getInstance().getMergedLatinDictVersion());
            }
            BobbleEvent.getInstance().logEvent("share", "shared_emoji", "", sharedTo, 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMemeIconClicked(String source, String session_id) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            mObject.put("package_name", BobbleKeyboard.packageName);
            BobbleEvent.getInstance().logEvent("feature", "meme_icon_clicked", source, session_id, 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedContentOnKbHome(String sessionId, String packageName, String iconType, String otfText) {
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("session_id", sessionId);
            mObject.put("package_name", packageName);
            // When the kill-switch setting hides on-the-fly text in events, only 1 or 0 for
            // whether otfText is non-empty is sent; otherwise the text itself is sent.
            mObject.put("otf_text", AiKillSwitchPrefs.getInstance().isOtfTextHiddenInEvents() ? Integer.valueOf(otfText.length() != 0 ? 1 : 0) : otfText);
            // A blank icon type is reported as "default".
            mObject.put("icon_type", ValueUtils.isBlank(iconType) ? "default" : iconType);
            BobbleEvent.getInstance()
                    .logEvent("content", "clicked_content_on_kb_home", "", "kb_home", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSuggestionDrawerIconClicked(String iconType, String packageName, String sessionId) {
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("package_name", packageName);
            mObject.put("session_id", sessionId);
            mObject.put("icon_type", iconType);
            BobbleEvent.getInstance()
                    .logEvent("feature", "suggestion_drawer_icon_clicked", "", "kb_home", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSuggestionDrawerIconViewed(int isPopText, int isSD, int contentShape, String packageName, String sessionId) {
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("package_name", packageName);
            mObject.put("session_id", sessionId);
            // The three indicators are nested as a JSON object under icon_type rather than sent as
            // a plain string.
            JSONObject iconTypeObject = new JSONObject();
            iconTypeObject.put("poptext", isPopText);
            iconTypeObject.put("sd_indicator", isSD);
            iconTypeObject.put("content_shape", contentShape);
            mObject.put("icon_type", iconTypeObject);
            BobbleEvent.getInstance().logEvent("feature", "suggestion_drawer_icon_viewed", "", "kb_home", 1, mObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From here on, each method forwards its arguments unchanged to a logger above.
     */
    public static void logKeyboardTapped(String eventEntity) {
        logClickedKbIcon(eventEntity);
    }

    public static void logContentScreenOpened(String source, String tabName, String sessionId, String packageName, int showAnimatedEmoji, long packId, String type, int fromCustFail) {
        logClickedStickerTab(source, tabName, sessionId, packageName, showAnimatedEmoji, packId, type, fromCustFail);
    }

    public static void logEmojiScreenOpened(String source) {
        logEmojiPanelLanded(source);
    }

    public static void logEmojiScreenShown() {
        markEmojiPackViewed();
    }

    public static void logMemeScreenOpened(String source, String sessionId) {
        logMemeIconClicked(source, sessionId);
    }

    public static void logStickerScreenOpened(String source) {
        // Only stores the pending source; no event is sent by this call.
        setPendingSource(source);
    }

    public static void setStickerScreenOpened(boolean fromContent) {
        // Flushes viewed GIF packs through logViewedGifPacks, so the same GIF-tab and empty-map
        // checks decide whether anything is sent.
        logViewedGifPacks(fromContent);
    }
}
