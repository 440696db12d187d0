/*
 * Reads feature-prompt definitions stored as a JSON string in UIPrefs and turns them into
 * ContentItem objects on an io-scheduler thread. From those items it picks at most one current
 * prompt for each of the GIF, theme, font and scorebar kinds; the sticker slot can only be cleared
 * there. The singleton's constructor starts this load, so every prompt field stays null until the
 * background work reaches processContentList. Each setter stores its item and, when that item is
 * already selected, records its id as visited in FeaturePromptPref. Callers read the chosen
 * prompts through the getters, use isPromptQueueEmpty to learn whether an unselected prompt
 * remains, and call applyContentIcons to copy a stored content icon into ContentPrefs2.
 */
package app.prompt;

import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.gifs.model.GifPackDownloadModel;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;

import app.feedback.DateUtils;
import tasks.DownloadTask;
import com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel;
import app.language.ActiveLanguages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PromptManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PromptManager INSTANCE;

    /**
     * Current prompt for each kind, where null means no prompt is chosen; processContentList
     * writes them from the io thread started by loadContentList.
     */
    private ContentItem stickerPrompt, gifPrompt, themePrompt, fontPrompt, scorebarPrompt;

    /**
     * Synchronized so concurrent first calls build only one instance. When the instance is built
     * here, the background callable's own getInstance call waits on this lock until INSTANCE is
     * assigned, so it works on this same object.
     */
    synchronized public static PromptManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PromptManager();
        }
        return INSTANCE;
    }

    /**
     * Only starts the asynchronous load; it returns before any prompt is chosen.
     */
    PromptManager() {
        loadContentList();
    }

    /**
     * Prefers the GIF destination prompt id over the sticker one and uses -1 as "none"; for
     * example, GIF id -1 and sticker id 42 give 42, while GIF id 7 gives 7 whatever the sticker id
     * is.
     */
    public long getLastVisitedId() {
        if (ContentPrefs2.getInstance().getDestinationGifPromptId() != -1) {
            return ContentPrefs2.getInstance().getDestinationGifPromptId();
        } else if (ContentPrefs2.getInstance().getDestinationStickerPromptId() != -1) {
            return ContentPrefs2.getInstance().getDestinationStickerPromptId();
        }
        return -1;
    }

    public ContentItem getScorebarPrompt() {
        return scorebarPrompt;
    }

    public ContentItem getFontPrompt() {
        return fontPrompt;
    }

    public ContentItem getGifPrompt() {
        return gifPrompt;
    }

    public ContentItem getStickerPrompt() {
        return stickerPrompt;
    }

    public ContentItem getThemePrompt() {
        return themePrompt;
    }

    /**
     * Static pass-through to the PromptManager in the topbar.prompts package; this class keeps no
     * record of shown prompts itself.
     */
    public static void addShownPrompt(int promptId) {
        topbar.prompts.PromptManager.addShownPrompt(promptId);
    }

    /**
     * Returns false at the first slot that holds an unselected item, checking sticker, GIF, theme,
     * font, then scorebar; null slots count as empty, so with all five null the result is true,
     * and with only an unselected theme it is false.
     */
    public boolean isPromptQueueEmpty() {
        if (getInstance().getStickerPrompt() != null && !getInstance().getStickerPrompt().isSelected() ) {
            return false;
        }
        if (getInstance().getGifPrompt() != null && !getInstance().getGifPrompt().isSelected() ) {
            return false;
        }

        if (getInstance().getThemePrompt() != null && !getInstance().getThemePrompt().isSelected() ) {
            return false;
        }

        if (getInstance().getFontPrompt() != null && !getInstance().getFontPrompt().isSelected() ) {
            return false;
        }

        if (getInstance().getScorebarPrompt() != null && !getInstance().getScorebarPrompt().isSelected() ) {
            return false;
        }
        return true;
    }

    /**
     * Passing null only clears the slot. An unselected item is stored without touching
     * preferences; a selected one also has its id saved as the visited scorebar prompt and applied
     * at once.
     */
    public void setScorebarPrompt(ContentItem scorebarPrompt) {
        this.scorebarPrompt = scorebarPrompt;
        if (scorebarPrompt != null && scorebarPrompt.isSelected()) {
            FeaturePromptPref.getInstance().setVisitedScorebarPromptId(scorebarPrompt.getId());
            FeaturePromptPref.getInstance().apply();
        }
    }

    /**
     * Same rule as the scorebar setter: null clears the slot, and only a selected item has its id
     * saved as the visited font prompt.
     */
    public void setFontPrompt(ContentItem fontPrompt) {
        this.fontPrompt = fontPrompt;
        if (fontPrompt != null && fontPrompt.isSelected()) {
            FeaturePromptPref.getInstance().setVisitedFontPromptId(fontPrompt.getId());
            FeaturePromptPref.getInstance().apply();
        }
    }

    /**
     * Same rule as the scorebar setter, saving a selected item's id as the visited GIF prompt.
     */
    public void setGifPrompt(ContentItem gifPrompt) {
        this.gifPrompt = gifPrompt;
        if (gifPrompt != null && gifPrompt.isSelected()) {
            FeaturePromptPref.getInstance().setVisitedGifPromptId(gifPrompt.getId());
            FeaturePromptPref.getInstance().apply();
        }

    }

    /**
     * Same rule as the scorebar setter, saving a selected item's id as the visited sticker prompt.
     */
    public void setStickerPrompt(ContentItem stickerPrompt) {

        this.stickerPrompt = stickerPrompt;
        if (stickerPrompt != null && stickerPrompt.isSelected()) {
            FeaturePromptPref.getInstance().setVisitedStickerPromptId(stickerPrompt.getId());
            FeaturePromptPref.getInstance().apply();
        }

    }

    /**
     * Same rule as the scorebar setter, saving a selected item's id as the visited theme prompt.
     */
    public void setThemePrompt(ContentItem themePrompt) {
        this.themePrompt = themePrompt;
        if (themePrompt != null && themePrompt.isSelected()) {
            FeaturePromptPref.getInstance().setVisitedThemePromptId(themePrompt.getId());
            FeaturePromptPref.getInstance().apply();
        }
    }

    /**
     * Looks up the icon row for the last visited destination when there is one, otherwise the
     * DAO's default row. The result is dereferenced without a check, so it expects the DAO to
     * return a row, and the query runs on the calling thread.
     */
    public void applyContentIcons() {
        ContentIconsDBModel cIcon;
        if (getInstance().getLastVisitedId() != -1) {
            cIcon = AppDatabase.getInstance().contentIconsDao().getContentIconsDBModel(getInstance().getLastVisitedId());
        } else {
            cIcon = AppDatabase.getInstance().contentIconsDao().getContentIconsDBModel();
        }
        ContentPrefs2.getInstance().setIconDarkPath(cIcon.iconUrlDark);
        ContentPrefs2.getInstance().setIconLightPath(cIcon.iconUrlLight);

        ContentPrefs2.getInstance().setDestinationId(cIcon.id);
        ContentPrefs2.getInstance().setDestinationContentType(cIcon.contentType);
        ContentPrefs2.getInstance().setDestinationContentPackId(cIcon.contentPackId);
        ContentPrefs2.getInstance().setDestinationContentId(cIcon.contentId);
        ContentPrefs2.getInstance().setIconSessionCount(cIcon.sessions);

        // A single apply after all seven writes commits the icon paths, destination fields and
        // session count together.
        ContentPrefs2.getInstance().apply();
    }

    /**
     * For each item it handles its kind's slot: a slot that is empty or holds a different id is
     * cleared first and may then be refilled, while a slot already holding this item's id is left
     * as it is. Because the stored max count rises each time an item is accepted, a later item of
     * the same kind replaces an earlier one only with a strictly higher maxCount.
     */
    public void processContentList(List<ContentItem> contentItemList) {
        ContentItem contentItem;
        for (int i = 0; i < contentItemList.size(); i++) {
            contentItem = contentItemList.get(i);
            // The sticker branch only clears the slot; no sticker item is ever assigned here.
            if (contentItem.getContentType() == ContentType.STICKER) {
                if (getStickerPrompt() == null || (getStickerPrompt() != null && getStickerPrompt().getId() != contentItem.getId())) {
                    setStickerPrompt(null);
                }
            }
            if (contentItem.getContentType() == ContentType.GIF) {
                if (getGifPrompt() == null || (getGifPrompt() != null && getGifPrompt().getId() != contentItem.getId())) {
                    setGifPrompt(null);
                    // The owner id is narrowed to int for the GIF pack lookup.
                    GifPackDownloadModel model = AppDatabase.getInstance().gifPackDao().findPackById(((int) contentItem.getOwnerId()));
                    // The item qualifies when the pack exists and either its last visit time,
                    // taken as an absolute value, is earlier than the item's date in milliseconds,
                    // or the pack is marked as not viewed; for example, a visit at 1000 and an
                    // item date of 2000 qualifies.
                    if (model != null && ((Math.abs(model.getTimeStampVisited()) < contentItem.getDate().getTime()) || model.getIsPackViewed() == 0)) {
                        // Strictly greater: with a stored maximum of 2, an item with maxCount 3
                        // raises it to 3 and becomes the prompt, while another item with 3 is then
                        // rejected.
                        if (contentItem.getMaxCount() > UIPrefs.getInstance().getGifPromptMaxCount()) {
                            UIPrefs.getInstance().setGifPromptMaxCount(contentItem.getMaxCount());
                            UIPrefs.getInstance().saveChanges();
                            setGifPrompt(contentItem);
                        }
                    }
                }

            }
            if (contentItem.getContentType() == ContentType.THEME) {
                if (getThemePrompt() == null || (getThemePrompt() != null && getThemePrompt().getId() != contentItem.getId())) {
                    setThemePrompt(null);
                    // Only the first theme row in the list decides whether the theme item
                    // qualifies.
                    List<ThemeModel> themeModelList = AppDatabase.getInstance().themeDao().getThemeList();
                    if (themeModelList != null && !themeModelList.isEmpty() && (((Math.abs(themeModelList.get(0).getTimeStampVisited()) < contentItem.getDate().getTime()) || themeModelList.get(0).getIsThemeViewed() == 0))) {
                        if (contentItem.getMaxCount() > UIPrefs.getInstance().getThemePromptMaxCount()) {
                            UIPrefs.getInstance().setThemePromptMaxCount(contentItem.getMaxCount());
                            UIPrefs.getInstance().saveChanges();
                            setThemePrompt(contentItem);
                        }
                    }
                }

            }
            if (contentItem.getContentType() == ContentType.FONT) {
                if (getFontPrompt() == null || (getFontPrompt() != null && getFontPrompt().getId() != contentItem.getId())) {
                    setFontPrompt(null);
                    List<DownloadTask> fonts = AppDatabase.getInstance().serverFontsDao().getFontList();
                    // Uses the first font row's bytesDone as the time to compare with the item's
                    // date, and a status of 0 as the not-viewed case.
                    if (fonts != null && !fonts.isEmpty() && ((Math.abs(fonts.get(0).bytesDone) < contentItem.getDate().getTime()) || fonts.get(0).getStatus() == 0)) {
                        if (contentItem.getMaxCount() > UIPrefs.getInstance().getFontPromptMaxCount()) {
                            UIPrefs.getInstance().setFontPromptMaxCount(contentItem.getMaxCount());
                            UIPrefs.getInstance().saveChanges();
                            setFontPrompt(contentItem);
                        }
                    }
                }

            }
            if (contentItem.getContentType() == ContentType.SCOREBAR) {
                if (getScorebarPrompt() == null || (getScorebarPrompt() != null && getScorebarPrompt().getId() != contentItem.getId())) {
                    setScorebarPrompt(null);
                    // The scorebar prompt needs the football or cricket scorebar enabled and the
                    // IPL scorebar off; unlike the other kinds, its stored max count is
                    // overwritten with no comparison.
                    if ((AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled() || AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) && !CricketPrefs.getInstance().isIPLScoreBarEnabled()) {
                        UIPrefs.getInstance().setScorebarPromptMaxCount(contentItem.getMaxCount());
                        UIPrefs.getInstance().saveChanges();
                        setScorebarPrompt(contentItem);
                    }

                }

            }
        }
    }

    public void loadContentList() {

        // Holds the subscription so it can be disposed once the Single ends with either success or
        // error.
        final CompositeDisposable disposableBag = new CompositeDisposable();
        Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                List<ContentItem> finalContentItemList = new ArrayList<>();
                JSONArray categories = null;
                try {
                    // A malformed string is logged and leaves categories null.
                    String strData = UIPrefs.getInstance().getFeaturePromptsJson();
                    categories = new JSONArray(strData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A null or empty array returns early without calling processContentList, so
                // prompts already held stay unchanged.
                if (categories == null || categories.length() < 1) {
                    return 0L;
                }
                try {
                    // Only the first inner array of the stored JSON is read; any further arrays
                    // are ignored.
                    for (int i = 0; i < categories.getJSONArray(0).length(); i++) {
                        ContentItem contentItem = null;
                        try {
                            JSONObject jsonObject = categories.getJSONArray(0).getJSONObject(i);
                            Date publishedDate = null;
                            try {
                                // If the date is missing or fails to parse, publishedDate stays
                                // null and the item is still built.
                                publishedDate = DateUtils.dateTimeFormat.parse(jsonObject.getString("contentUpdatedAt"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A missing maxCount defaults to 1.
                            int maxCount = jsonObject.has("maxCount") ? jsonObject.getInt("maxCount") : 1;
                            ContentType type = null;
                            long ownerId = -1;
                            // An unknown or missing type leaves type null and ownerId -1, so the
                            // entry is skipped below.
                            if (jsonObject.has("type")) {
                                switch (jsonObject.getString("type")) {
                                    case "stickerPack":
                                        type = ContentType.STICKER;
                                        ownerId = jsonObject.has("stickerPackId") ? jsonObject.getLong("stickerPackId") : -1;
                                        // The sticker destination prompt id is saved only while
                                        // the destination sticker pack has not been viewed, and
                                        // each later sticker entry overwrites it.
                                        if (jsonObject.has("id") && !ContentPrefs2.getInstance().isViewedDestinationStickerPack()) {
                                            ContentPrefs2.getInstance().setDestinationStickerPromptId(jsonObject.getLong("id"));
                                            ContentPrefs2.getInstance().apply();
                                        }
                                        break;
                                    case "gifPack":
                                        type = ContentType.GIF;
                                        ownerId = jsonObject.has("gifPackId") ? jsonObject.getLong("gifPackId") : -1;
                                        // Same rule as for stickers, saving the GIF destination
                                        // prompt id while the destination GIF pack has not been
                                        // viewed.
                                        if (jsonObject.has("id") && !ContentPrefs2.getInstance().isViewedDestinationGifPack()) {
                                            ContentPrefs2.getInstance().setDestinationGifPromptId(jsonObject.getLong("id"));
                                            ContentPrefs2.getInstance().apply();
                                        }
                                        break;
                                    case "keyboardTheme":
                                        type = ContentType.THEME;
                                        ownerId = jsonObject.has("themePackId") ? jsonObject.getLong("themePackId") : -1;
                                        break;
                                    case "keyboardFont":
                                        type = ContentType.FONT;
                                        ownerId = jsonObject.has("keyboardFontId") ? jsonObject.getLong("keyboardFontId") : -1;
                                        break;
                                    case "scorebar":
                                        type = ContentType.SCOREBAR;
                                        // Scorebar entries have no pack, so their own id serves as
                                        // the owner id.
                                        ownerId = jsonObject.has("id") ? jsonObject.getLong("id") : -1;
                                        break;
                                }
                            }
                            // entries without an owner id are skipped
                            if (ownerId != -1) {
                                String textValue = null;
                                // Text is taken for the current layout's locale key, then "en",
                                // and otherwise stays null; a failure here is logged and does not
                                // drop the entry.
                                if (jsonObject.has("text")) {
                                    JSONObject text = null;
                                    try {
                                        text = jsonObject.getJSONObject("text");
                                        if (text.has(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale())) {
                                            textValue = text.getString(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                                        } else if (text.has("en")) {
                                            textValue = text.getString("en");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                String ctaTextValue = null;
                                // Call-to-action text follows the same locale, then "en",
                                // fallback.
                                if (jsonObject.has("ctaText")) {
                                    JSONObject ctaText = null;
                                    try {
                                        ctaText = jsonObject.getJSONObject("ctaText");
                                        if (ctaText.has(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale())) {
                                            ctaTextValue = ctaText.getString(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                                        } else if (ctaText.has("en")) {
                                            ctaTextValue = ctaText.getString("en");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                String logoURL = jsonObject.has("logoURL") ? jsonObject.getString("logoURL") : null;
                                // Missing display interval and campaign id default to -1.
                                long promptDisplayInterval = jsonObject.has("promptDisplayInterval") ? jsonObject.getLong("promptDisplayInterval") : -1;
                                long brandCampaignId = jsonObject.has("brandCampaignId") ? jsonObject.getLong("brandCampaignId") : -1;

                                // An entry with no id gets promo id 0.
                                long promoId = 0;
                                if (jsonObject.has("id")) {
                                    promoId = jsonObject.getLong("id");
                                }
                                // Missing session thresholds default to 10 for the first prompt
                                // and 80 for repeats.
                                int minKBSessionCount = jsonObject.has("minKBSessionCount") ? jsonObject.getInt("minKBSessionCount") : 10;
                                int repeatKBSessionCount = jsonObject.has("repeatKBSessionCount") ? jsonObject.getInt("repeatKBSessionCount") : 80;
                                // Each typed entry records its promo id as the visited id for its
                                // kind before validation, so with two GIF entries the second one's
                                // id is what remains stored.
                                if (type != null) {
                                    if (type.name().equals(ContentType.STICKER.name())) {
                                        FeaturePromptPref.getInstance().setVisitedStickerPromptId(promoId);
                                        FeaturePromptPref.getInstance().apply();
                                    } else if (type.name().equals(ContentType.GIF.name())) {
                                        FeaturePromptPref.getInstance().setVisitedGifPromptId(promoId);
                                        FeaturePromptPref.getInstance().apply();
                                    } else if (type.name().equals(ContentType.THEME.name())) {
                                        FeaturePromptPref.getInstance().setVisitedThemePromptId(promoId);
                                        FeaturePromptPref.getInstance().apply();
                                    } else if (type.name().equals(ContentType.FONT.name())) {
                                        FeaturePromptPref.getInstance().setVisitedFontPromptId(promoId);
                                        FeaturePromptPref.getInstance().apply();
                                    } else if (type.name().equals(ContentType.SCOREBAR.name())) {
                                        FeaturePromptPref.getInstance().setVisitedScorebarPromptId(promoId);
                                        FeaturePromptPref.getInstance().apply();
                                    }
                                    // All parsed fields go into the item; whether it is kept
                                    // depends on isValid below.
                                    contentItem = new ContentItem(promoId, textValue, type, ownerId, publishedDate, maxCount, minKBSessionCount, repeatKBSessionCount, ctaTextValue, logoURL, promptDisplayInterval, brandCampaignId);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error inside one entry drops only that entry, and the loop
                            // continues with the next.
                            e.printStackTrace();
                        }
                        // Items that failed to build or fail isValid are left out of the list
                        // handed on.
                        if (contentItem != null && contentItem.isValid()) {
                            finalContentItemList.add(contentItem);
                        }
                    }
                } catch (Exception e) {
                    // An error outside the per-entry handler ends the loop, but the items
                    // collected so far are still processed.
                    e.printStackTrace();
                }
                // processContentList runs here on the io thread, including its database reads and
                // preference writes.
                PromptManager.getInstance().processContentList(finalContentItemList);
                return 0L;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Long>() {
            @Override
            public void onSuccess(Long value) {
                // The emitted value is unused; success and error both just release the
                // subscription.
                if (disposableBag != null) {
                    disposableBag.clear();
                    disposableBag.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (disposableBag != null) {
                    disposableBag.clear();
                    disposableBag.dispose();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is added here so the callbacks above can clear and dispose it.
                disposableBag.add(d);
            }
        });
    }
}
