/*
 * Builds, from the bundled emoji.json asset, per-category emoji lists and a lookup map that keep
 * only emoji this device can draw, and tracks the user's default skin-tone choices. initialise
 * parses each category and tests every base emoji and skin variant with two checks. The "full"
 * check asks whether a glyph exists now or through EmojiCompat. The "system" check compares the
 * entry's "v" number with the platform API level. Results are built in local lists and swapped
 * into the shared fields at the end. Skin choices wait in a queue until sync merges them into a
 * file, which initialise reads back on the next parse.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.Paint;
import android.os.Build;

import androidx.core.graphics.PaintCompat;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;

import androidx.emoji2.text.EmojiCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

public class EmojiUnicodeMapper {

    private static final String TAG = EmojiUnicodeMapper.class.getSimpleName();
    /**
     * Relative path under the app files directory; loadUserDefaultEmoji reads it and sync writes
     * it.
     */
    private static final String SYNC_PATH = "user_emoji" + File.separator + "skin_mapping.emoji";
    public static final int CATEGORY_RECENT = -1;

    /**
     * Created eagerly when the class is first loaded, so the asset parse runs on whichever thread
     * first touches the class, for example through init().
     */
    private static final EmojiUnicodeMapper emojiUnicodeMapper = new EmojiUnicodeMapper();
    /**
     * Emoji-to-skin choices not yet written to disk. It is a concurrent map because sync's IO
     * thread removes entries while other threads may still add them.
     */
    private final ConcurrentHashMap<String, String> defaultEmojiToBeSynced = new ConcurrentHashMap<>();
    /**
     * Index-aligned with categories: element i holds category i's emoji, and unicodeSystemList
     * follows the same layout.
     */
    private List<List<Emoji>> unicodeFullList = new ArrayList<>();
    private List<List<Emoji>> unicodeSystemList = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    /**
     * Only full-compatible emoji are put here, so get() returns null for emoji that pass only the
     * system check.
     */
    private HashMap<Emoji.Fitzpatrick, Emoji> unicodeMap = new HashMap<>();

    /**
     * True when the last parse ran before EmojiCompat was initialised; reInit checks it.
     */
    private boolean isReloadRequired;

    /**
     * Fetches information about the various Emoji available as well as skin variations
     */
    private EmojiUnicodeMapper() {
        initialise();
    }

    /**
     * Synchronized so a reInit cannot interleave with another parse. Building into locals means
     * readers never see a half-filled list.
     */
    private synchronized void initialise() {
        long start = System.currentTimeMillis();
        List<List<Emoji>> localUnicodeFullList;
        List<List<Emoji>> localUnicodeSystemList;
        List<String> localCategories;
        HashMap<Emoji.Fitzpatrick, Emoji> localUnicodeMap;
        try {

            localUnicodeFullList = new ArrayList<>();
            localUnicodeSystemList = new ArrayList<>();
            localCategories = new ArrayList<>();
            localUnicodeMap = new HashMap<>();

            // Set before parsing, so it is updated even when the asset is missing and the method
            // returns early.
            isReloadRequired = !BobbleApp.mIsEmojiCompatInitialised;
            Paint paint = new Paint();
            String loadJSON = CommonUtils.readAssetAsString(BobbleApp.getInstance(), "emoji.json");
            // A missing asset returns without touching the existing lists and map.
            if (loadJSON == null) {
                return;
            }
            JSONObject jsonEmojiObject = new JSONObject(loadJSON);
            Iterator<String> keys = jsonEmojiObject.keys();
            // Saved skin choices are read once per parse and applied to matching emoji below.
            ConcurrentHashMap<String, String> userDefaultEmojis = loadUserDefaultEmoji();
            Logger.logDebug(TAG, userDefaultEmojis.toString());
            while (keys.hasNext()) {
                String category = keys.next();
                List<Emoji> emojiListFull = new ArrayList<>();
                List<Emoji> emojiListSystem = new ArrayList<>();
                JSONArray emojiList = jsonEmojiObject.getJSONArray(category);
                for (int i = 0; i < emojiList.length(); i++) {

                    // The per-entry catch skips only a malformed entry; the rest of the category
                    // still loads.
                    try {
                        JSONObject emojObject = emojiList.getJSONObject(i);
                        String emojiStr = emojObject.getString("e");
                        int version = emojObject.getInt("v");
                        boolean isFullCompatible = isFullCompatible(emojiStr, paint);
                        boolean isSystemCompatible = isSystemCompatible(emojiStr, version, paint);
                        // An emoji that fails both checks is dropped together with all of its
                        // variants.
                        if (!isFullCompatible && !isSystemCompatible) {
                            continue;
                        }

                        List<String> systemName = new ArrayList<>();
                        List<String> fullName = new ArrayList<>();

                        // Getting Skin Variations
                        JSONArray variations = emojObject.optJSONArray("t");
                        if (variations != null) {
                            // Each variant is tested on its own, so it may appear in the full
                            // variant list, the system list, both, or neither.
                            for (int j = 0; j < variations.length(); j++) {
                                JSONObject jsonObject = variations.getJSONObject(j);
                                String variantStr = jsonObject.getString("e");
                                int variantVersion = variations.getJSONObject(j).getInt("v");
                                if (isFullCompatible(variantStr, paint)) {
                                    fullName.add(variantStr);
                                }

                                if (isSystemCompatible(variantStr, variantVersion, paint)) {
                                    systemName.add(variantStr);
                                }
                            }
                        }

                        Emoji emoji = new Emoji(emojiStr, fullName, systemName, isSystemCompatible);
                        // Restores the skin the user last chose for this base emoji.
                        if (userDefaultEmojis.containsKey(emojiStr)) {
                            emoji.setDefaultSkin(userDefaultEmojis.get(emojiStr));
                        }

                        // One Emoji object can sit in both lists, so a setDefaultSkin call shows
                        // up in each.
                        if (isSystemCompatible) {
                            emojiListSystem.add(emoji);
                        }

                        if (isFullCompatible) {
                            emojiListFull.add(emoji);
                            localUnicodeMap.put(new Emoji.Fitzpatrick(emojiStr), emoji);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The category is added even when both lists are empty, which keeps indices
                // aligned between categories and the two lists.
                localCategories.add(category);
                localUnicodeFullList.add(emojiListFull);
                localUnicodeSystemList.add(emojiListSystem);

            }

        } catch (JSONException e) {
            localUnicodeFullList = unicodeFullList;
            localUnicodeSystemList = unicodeSystemList;
            localUnicodeMap = unicodeMap;
            localCategories = categories;
        }

        unicodeFullList = localUnicodeFullList;
        unicodeSystemList = localUnicodeSystemList;
        unicodeMap = localUnicodeMap;
        categories = localCategories;
        Logger.logDebug(TAG, "Init time: " + (System.currentTimeMillis() - start) + ", thread: " + Thread.currentThread().getName());
    }

    /**
     * Drawable either by the platform font, or by EmojiCompat once mIsEmojiCompatInitialised is
     * set.
     */
    private boolean isFullCompatible(String emoji, Paint paint) {
        // Example: if the default Paint lacks a glyph but EmojiCompat is initialised and supports
        // the sequence, the emoji counts as full-compatible.
        return PaintCompat.hasGlyph(paint, emoji)
                || (BobbleApp.mIsEmojiCompatInitialised && EmojiCompat.get().hasEmojiGlyph(emoji));
    }

    /**
     * On a 6.0.1 release of API 23, entries with v up to 23 pass; on other API-23 releases, up to
     * 22. Elsewhere an entry passes if v is at most SDK_INT or Paint has the glyph. Example: on
     * API 28, an entry with v 30 passes only with a glyph.
     */
    private boolean isSystemCompatible(String emoji, int emojiVersion, Paint paint) {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && "6.0.1".equals(Build.VERSION.RELEASE) ? emojiVersion <= 23
                : Build.VERSION.SDK_INT == Build.VERSION_CODES.M ? emojiVersion <= 22
                        : emojiVersion <= Build.VERSION.SDK_INT || PaintCompat.hasGlyph(paint, emoji));
    }

    /**
     * Any exception or null parse result, for example a missing file, yields a new empty map, so
     * callers never get null.
     */
    private ConcurrentHashMap<String, String> loadUserDefaultEmoji() {
        ConcurrentHashMap<String, String> allEmojiMap = null;
        try {

            File imageFile = new File(BobbleApp.getInstance().getContext().getFilesDir(), SYNC_PATH);
            String jsonStringEmoji = FileUtil.readFile(imageFile.getAbsolutePath());
            allEmojiMap = BobbleApp.getInstance().getGson().fromJson(jsonStringEmoji, new TypeToken<ConcurrentHashMap<String, String>>() {}.getType());
            if (allEmojiMap != null) {
                return allEmojiMap;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        allEmojiMap = new ConcurrentHashMap<>();
        return allEmojiMap;
    }

    public static EmojiUnicodeMapper getInstance() {
        return emojiUnicodeMapper;
    }

    /**
     * The empty body is enough: calling it loads the class, which runs the constructor's parse.
     */
    public static void init() {
        // calling this forces the singleton to be created
    }

    /**
     * Reparses only if the previous parse ran without EmojiCompat. A successful reparse once
     * EmojiCompat is ready clears the flag, so later calls do nothing.
     */
    public static void reInit() {
        if (emojiUnicodeMapper.isReloadRequired) {
            emojiUnicodeMapper.initialise();
        }
    }

    /**
     * Only queues the choice; a later call for the same emoji overwrites it, and nothing is
     * written until sync.
     */
    public void addDefaultEmojiMapping(String emojiString, String skinVariation) {
        defaultEmojiToBeSynced.put(emojiString, skinVariation);
    }

    /**
     * Fetch information about a particular Unicode. This will return all the skin variations available
     * as well.
     *
     * @param emoji The unicode in String representation
     * @return Emoji data for the given unicode
     */
    public Emoji get(String emoji) {
        if (emoji == null) {
            return null;
        }
        // Lookups go through the Fitzpatrick wrapper key, the same key initialise uses when
        // filling the map.
        return unicodeMap.get(new Emoji.Fitzpatrick(emoji));
    }

    /**
     * Returns the name of a category.
     * The category should be between 0 and {@link #getCategoryCount()}
     *
     * @param index The category index, or {@link #CATEGORY_RECENT} for the recents
     * @return Name of the category, or "unknown" for an index out of range
     */

    public String getCategory(int index) {
        // -1 is CATEGORY_RECENT.
        if (index == -1) {
            return "recents";
        } else if (index >= 0 && index < categories.size()) {
            return categories.get(index);
        } else {
            return "unknown";
        }
    }

    /**
     * Returns the total number of categories available
     *
     * @return Number of categories
     */
    public int getCategoryCount() {
        return categories.size();
    }

    /**
     * Keeps input order and duplicates, and silently drops strings with no map entry.
     */
    public ArrayList<Emoji> getEmojis(ArrayList<String> emojiList) {
        ArrayList<Emoji> finalList = new ArrayList<>();
        for (String emoji : emojiList) {
            Emoji emojiSkin = get(emoji);
            if (emojiSkin == null) {
                continue;
            }
            finalList.add(emojiSkin);
        }
        return finalList;
    }

    /**
     * Returns the input strings themselves, filtered to those that resolve, rather than Emoji
     * objects.
     */
    public ArrayList<String> get(ArrayList<String> emojiList) {
        ArrayList<String> finalList = new ArrayList<>();
        for (String emoji : emojiList) {

            Emoji emojiSkin = get(emoji);
            if (emojiSkin == null) {
                continue;
            }
            finalList.add(emoji);
        }
        return finalList;
    }

    public ArrayList<Emoji> getEmojis(LinkedHashSet<String> emojiList) {
        ArrayList<Emoji> finalList = new ArrayList<>();
        for (String emoji : emojiList) {
            Emoji emojiSkin = get(emoji);
            if (emojiSkin == null) {
                continue;
            }
            finalList.add(emojiSkin);
        }
        return finalList;
    }

    /**
     * Type 0 reads the full list. Any other type, or an index past the full list, falls through to
     * the system list. Only the upper bound is checked, so the index must be non-negative.
     */
    public List<Emoji> getEmoticonList(int sectionIndex, @Emoji.EmojiType int emojiType) {
        if (emojiType == 0) {
            if (unicodeFullList != null && sectionIndex < unicodeFullList.size()) {
                return unicodeFullList.get(sectionIndex);
            }
        }

        if (unicodeSystemList != null && sectionIndex < unicodeSystemList.size()) {
            return unicodeSystemList.get(sectionIndex);
        }

        return new ArrayList<>();
    }

    public int length(int sectionIndex) {
        // Both lists gain one entry per category together, so either branch returns the category
        // count whatever non-zero index is passed.
        if (sectionIndex == 0 && !unicodeFullList.isEmpty()) {
            return unicodeFullList.size();
        }
        return unicodeSystemList.size();
    }

    public void sync() {
        // An empty queue means no file read or write happens at all.
        if (defaultEmojiToBeSynced.isEmpty()) {
            return;
        }

        // Merges pending choices over the saved file, so a newer pick replaces an older one for
        // the same emoji. Written entries leave the queue only after a successful write, so a
        // failed write retries on the next sync.
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    File imageFile = new File(BobbleApp.getInstance().getContext().getFilesDir(), SYNC_PATH);
                    ConcurrentHashMap<String, String> alreadySaved = loadUserDefaultEmoji();
                    // This snapshot fixes what gets written; choices added during the write stay
                    // queued for the next sync.
                    HashMap<String, String> pending = new HashMap<>(defaultEmojiToBeSynced);
                    alreadySaved.putAll(pending);
                    String jsonString = BobbleApp.getInstance().getGson().toJson(alreadySaved);
                    Logger.logDebug(TAG, "sync() called: " + jsonString);
                    FileUtil.write(imageFile.getAbsolutePath(), jsonString);
                    for (String key : pending.keySet()) {
                        // The two-argument remove deletes a key only if its value still matches
                        // the snapshot, so a newer choice made during the write stays queued.
                        defaultEmojiToBeSynced.remove(key, pending.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
