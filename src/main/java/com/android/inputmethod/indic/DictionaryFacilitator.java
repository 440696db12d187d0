/*
 * Keeps one locale's set of suggestion dictionaries and merges their results into a single ranked
 * list for the keyboard. The set has a main dictionary that a background executor loads, plus
 * history and contacts sub-dictionaries built through reflection. resetDictionaries builds a new
 * Dictionaries holder and swaps it in under mLock, then closes whatever the new set no longer
 * uses. Query methods read the current mDictionaries reference once, without the lock, and work on
 * that snapshot. getSuggestionResults merges the dictionaries with AI and smart compose
 * predictions, contact handles and email domains, filters the result and caches predictions by
 * previous word; closeDictionaries ends an instance's use.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.EventLogger.MainDictTimeLogger;
import com.android.inputmethod.indic.personalization.UserHistoryDictionary;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.utils.DistracterFilter;
import com.android.inputmethod.latin.utils.ExecutorUtils;
import com.android.inputmethod.latin.utils.SuggestionResults;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.singletons.ContactManager;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.quadarix.bobblesdk.core.utils.TextUtil;

import ai.dictionary.AiModelLogger;
import app.predict.SmartComposeDictionary;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Gathers the dictionaries used for suggestions and provides APIs to access them.
 */
public class DictionaryFacilitator {
    /**
     * The order matters in three places: suggestions are gathered in this order, closeDictionaries
     * closes dictionaries in this order, and the frequency lookups compare with >= so a later
     * dictionary wins a tie.
     */
    private static final String[] DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS = {
            "main", "history", "contacts" };
    /**
     * Drops index 0 ("main"), leaving {"history", "contacts"}; these are the types
     * resetDictionaries may reuse, create or close.
     */
    private static final String[] SUB_DICT_TYPES = Arrays.copyOfRange(
            DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS, 1, DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS.length);
    /**
     * Looked up by reflection on each class in DICT_TYPE_TO_CLASS; it must be a public static
     * method taking exactly DICT_FACTORY_METHOD_ARG_TYPES.
     */
    private static final String DICT_FACTORY_METHOD_NAME = "getDictionary";
    /**
     * A suggestion with more than this many spaces is dropped: "good morning" (one space) stays,
     * "good morning all" (two spaces) is removed.
     */
    private static final int MAX_ACCEPTED_SPACE_SPLITS = 1;

    /**
     * Maps a sub-dictionary type to the class whose static factory builds it; getSubDict returns
     * null for any type missing here, and resetDictionaries then stores nothing for that type.
     */
    public static final Map<String, Class<? extends ExpandableBinaryDictionary>> DICT_TYPE_TO_CLASS =
            new HashMap<>();
    static {
        DICT_TYPE_TO_CLASS.put(
                "history", UserHistoryDictionary.class);
        DICT_TYPE_TO_CLASS.put("contacts", ContactsBinaryDictionary.class);
    }

    public static final String TAG = "DictionaryFacilitator";

    /**
     * Must match the factory's parameter list exactly, in this order, or getMethod throws and the
     * sub-dictionary comes out null.
     */
    private static final Class<?>[] DICT_FACTORY_METHOD_ARG_TYPES =
        new Class[] { Context.class, Locale.class, File.class, String.class };

    private static final int CAPITALIZED_FORM_MAX_PROBABILITY_FOR_INSERT = 140;

    /**
     * Typed view of the "contacts" sub-dictionary; refreshed at the end of each reset and null
     * when that entry is absent or is not a ContactsBinaryDictionary.
     */
    private ContactsBinaryDictionary contactsBinaryDictionary = null;
    /**
     * Guards swapping mDictionaries and the background install of a freshly loaded main
     * dictionary, so a load for an old locale cannot land in the new set.
     */
    private final Object mLock = new Object();
    private final DistracterFilter mDistracterFilter;

    /**
     * Suggestions collected for mCachedPreviousWord, re-offered while the user types a prefix of
     * one of them; every access synchronizes on the list itself.
     */
    private final ArrayList<SuggestedWords.SuggestedWordInfo> mPreviousWordPredictions = new ArrayList<>();
    /**
     * Holds the main dictionary and the sub-dictionaries (user history, contacts) for one locale.
     */
    private static class Dictionaries {
        /**
         * Null until the asynchronous load installs a dictionary, so callers of getDict("main")
         * must handle null.
         */
        private Dictionary mMainDict;
        /**
         * Holds only non-null values, because setSubDict skips null; keyed by the type strings
         * used in DICT_TYPE_TO_CLASS.
         */
        private final ConcurrentHashMap<String, ExpandableBinaryDictionary> mSubDictMap =
                new ConcurrentHashMap<>();
        private final Locale mLocale;

        /**
         * Empty placeholder with a null locale: isValidWord returns false for it, and any real
         * locale compares unequal to it, which forces a full load on the next reset.
         */
        public Dictionaries() {
            mLocale = null;
        }

        /**
         * Null sub-dictionary values in subDicts are skipped, so hasDict reports false for types
         * whose factory failed.
         */
        public Dictionaries(Locale locale, Dictionary mainDict,
                Map<String, ExpandableBinaryDictionary> subDicts) {
            mLocale = locale;
            setMainDict(mainDict);
            for (final Map.Entry<String, ExpandableBinaryDictionary> entry : subDicts.entrySet()) {
                setSubDict(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Closes the previous main dictionary unless the same instance is passed back in; passing
         * null closes the old one and leaves the slot empty.
         */
        public void setMainDict(final Dictionary mainDict) {
            final Dictionary oldDict = mMainDict;
            mMainDict = mainDict;
            // Close old dictionary if exists.
            if (oldDict != null && mainDict != oldDict) {
                oldDict.close();
            }
        }

        public Locale getLocale() {
            return mLocale;
        }

        /**
         * "main" selects the main slot and every other string goes to the sub map, so an unknown
         * type yields null rather than an error.
         */
        public Dictionary getDict(final String dictType) {
            final Dictionary dict;
            if ("main".equals(dictType)) {
                dict = mMainDict;
            } else {
                dict = getSubDict(dictType);
            }
            return dict;
        }

        /**
         * For "main" this tests for a loaded instance; for sub types it tests for a map entry, and
         * only non-null values are ever stored.
         */
        public boolean hasDict(final String dictType) {
            if ("main".equals(dictType)) {
                return mMainDict != null;
            } else {
                return mSubDictMap.containsKey(dictType);
            }
        }

        private ExpandableBinaryDictionary getSubDict(final String dictType) {
            return mSubDictMap.get(dictType);
        }

        private void setSubDict(final String dictType, final ExpandableBinaryDictionary dict) {
            if (dict != null) {
                mSubDictMap.put(dictType, dict);
            }
        }

        /**
         * For "main" the instance is closed but the field still points to it; sub-dictionaries are
         * removed from the map before closing.
         */
        public void closeDict(final String dictType) {
            final Dictionary oldDict;
            if ("main".equals(dictType)) {
                oldDict = mMainDict;
            } else {
                oldDict = mSubDictMap.remove(dictType);
            }
            if (oldDict != null) {
                oldDict.close();
            }
        }
    }

    // To synchronize assigning mDictionaries to ensure closing dictionaries.
    private Dictionaries mDictionaries = new Dictionaries();

    /**
     * Starts at zero so waiting returns at once before any load; each reload installs a fresh
     * latch of one, and volatile makes waiters read the newest latch.
     */
    private volatile CountDownLatch mLatchForWaitingLoadingMainDictionary = new CountDownLatch(0);
    /**
     * The previous word that mPreviousWordPredictions was collected for; compared on each
     * suggestion request to decide between re-offering the cache and refilling it.
     */
    private String mCachedPreviousWord = "";

    /**
     * Optional prediction source set from outside; while null, AI predictions and AI injection are
     * skipped.
     */
    private AiDictionary mAiDictionary = null;
    /**
     * Optional smart compose source; while null, getSuggestionResults adds no smart compose
     * results.
     */
    private SmartComposeDictionary mSmartComposeDictionary = null;

    /**
     * Uses the shared empty filter, so updateEnabledSubtypes and close act on that instance
     * instead of a real filter.
     */
    public DictionaryFacilitator() {
        // Initialize a dummy distracter filter
        mDistracterFilter = DistracterFilter.EMPTY_DISTRACTER_FILTER;
    }

    /**
     * Initializes this DictionaryFacilitator.
     */
    public DictionaryFacilitator(final DistracterFilter distracterFilter) {
        // Initialize distracter filter
        mDistracterFilter = distracterFilter;
    }

    public AiDictionary getAiDictionary() {
        return mAiDictionary;
    }

    public ContactsBinaryDictionary getContactsBinaryDictionary(){
        return contactsBinaryDictionary;
    }

    public void setAiDictionary(AiDictionary aiDictionary) {
        mAiDictionary = aiDictionary;
    }

    public interface DictionaryInitializationListener {
        public void onUpdateMainDictionaryAvailability(boolean isMainDictionaryAvailable);
    }

    public void setSmartComposeDictionary(SmartComposeDictionary smartComposeDictionary) {
        mSmartComposeDictionary = smartComposeDictionary;
    }
    public SmartComposeDictionary getSmartComposeDictionary() {
        return mSmartComposeDictionary;
    }

    /**
     * Only forwards the subtypes to the distracter filter; the dictionaries themselves are
     * untouched.
     */
    public void updateEnabledSubtypes(final List<InputMethodSubtype> enabledSubtypes) {
        mDistracterFilter.updateEnabledSubtypes(enabledSubtypes);
    }

    /**
     * Replaces the latch before scheduling the load so waitForLoadingMainDictionary blocks from
     * this point, loads on a named executor, installs the result only if the facilitator still has
     * this locale, tells the listener, and counts down last so woken waiters find the dictionary
     * installed.
     */
    private void asyncReloadMainDictionary(final Context context, final Locale locale,
                                           final DictionaryInitializationListener listener) {
        final CountDownLatch latchForWaitingLoadingMainDictionary = mLatchForWaitingLoadingMainDictionary = new CountDownLatch(1);
        // Captured here and passed to the factory so the recorded load time includes the wait in
        // the executor queue.
        Long dictLoadstartTime = System.currentTimeMillis();
        MainDictTimeLogger.getInstance().logInit();
        ExecutorUtils.getExecutor("InitializeBinaryDictionary").execute(new Runnable() {
            @Override
            public void run() {
                Dictionary mainDict = DictionaryFactory.createMainDictionaryFromManager(context, locale, false, dictLoadstartTime);

                synchronized (mLock) {
                    // Under the lock, the locale check reads the holder that resetDictionaries
                    // swapped in; if a newer reset changed locale, this dictionary is closed
                    // instead of being installed.
                    if (locale.equals(mDictionaries.getLocale())) {
                        mDictionaries.setMainDict(mainDict);
                    } else {
                        // Dictionary facilitator has been reset for another locale.
                        mainDict.close();
                    }
                }
                // Called from the executor thread, not the caller's thread; the availability
                // reported is read from whichever holder is current at that moment.
                if (listener != null) {
                    listener.onUpdateMainDictionaryAvailability(
                            hasInitializedMainDictionary());
                }
                // Runs even when the dictionary was discarded for a stale locale, so waiters are
                // always released once the load finishes.
                latchForWaitingLoadingMainDictionary.countDown();
            }
        });
    }

    /**
     * Builds a sub-dictionary by invoking its class's static factory; it returns null for a type
     * with no registered class and for any reflective failure, including an exception thrown
     * inside the factory, which arrives wrapped in InvocationTargetException.
     */
    private static ExpandableBinaryDictionary getSubDict(final String dictType,
                                                         final Context context, final Locale locale, final File dictFile,
                                                         final String dictNamePrefix) {
        final Class<? extends ExpandableBinaryDictionary> dictClass =
                DICT_TYPE_TO_CLASS.get(dictType);
        if (dictClass == null) {
            return null;
        }
        try {
            final Method dictFactoryMethod = dictClass.getMethod(
                    DICT_FACTORY_METHOD_NAME, DICT_FACTORY_METHOD_ARG_TYPES);
            // The receiver is null because the factory is static; the result is cast to the common
            // base type.
            return (ExpandableBinaryDictionary) dictFactoryMethod.invoke(null /* obj */, context,
                    locale, dictFile, dictNamePrefix);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Close all dictionaries. Must be called when clearing the instance.
     */
    public void closeDictionaries() {
        final Dictionaries dictionariesToClose;
        // The old holder is taken and replaced under the lock, but the closing happens outside it,
        // so readers and the loader never see a half-closed current set.
        synchronized (mLock) {
            dictionariesToClose = mDictionaries;
            mDictionaries = new Dictionaries();
        }
        for (final String type : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            dictionariesToClose.closeDict(type);
        }

        // Also closes the distracter filter, so the instance is no longer usable for filtering
        // after this call.
        mDistracterFilter.close();
    }

    /**
     * Resets the dictionaries for the given locale.
     */
    public void resetDictionaries(final Context context, final Locale locale,
                                  final boolean useContactsDict, final boolean usePersonalizedDicts,
                                  final boolean forceReloadMainDictionary,
                                  final DictionaryInitializationListener listener) {
        // Same as the prefixed variant with an empty dictionary name prefix.
        resetDictionariesWithDictNamePrefix(context, locale, useContactsDict, usePersonalizedDicts,
                forceReloadMainDictionary, listener, "");
    }

    /**
     * Builds a new holder, swaps it in under the lock, and then closes old dictionaries that are
     * not carried over. For example, with an unchanged locale, no force flag and a loaded main
     * dictionary, main and the used sub-dictionaries are reused and no load starts; with a new
     * locale, main starts null, a background load is scheduled and every old sub-dictionary is
     * closed.
     */
    public void resetDictionariesWithDictNamePrefix(final Context context, final Locale locale,
                                                    final boolean useContactsDict, final boolean usePersonalizedDicts,
                                                    final boolean forceReloadMainDictionary,
                                                    final DictionaryInitializationListener listener, final String dictNamePrefix) {
        // A null locale makes the whole reset a no-op; the current dictionaries stay in place.
        if (locale == null) {
            return;
        }
        // Read without the lock; it compares against the holder that is current when the reset
        // begins.
        final boolean isLocaleSame = locale.equals(mDictionaries.getLocale());
        final boolean needsToReloadMainDict = !isLocaleSame || forceReloadMainDictionary;

        final HashSet<String> dictTypesToUse = new HashSet<>();
        if (useContactsDict) {
            dictTypesToUse.add("contacts");
        }
        // The loop below walks only SUB_DICT_TYPES, so only the "history" and "contacts" entries
        // of this set decide which sub-dictionaries are kept or built.
        dictTypesToUse.add("user");
        if (usePersonalizedDicts) {
            dictTypesToUse.add("history");
        }

        // Main dict will be asynchronously loaded.
        final Dictionary newMainDict;
        final boolean shouldWaitForMainDictionary;

        // A forced reload or a new locale leaves main empty in the new holder until the background
        // load installs it.
        if (needsToReloadMainDict) {
            newMainDict = null;
            shouldWaitForMainDictionary = true;
        } else {
            newMainDict = mDictionaries.getDict("main");
            // With the same locale but no main dictionary yet, a load is still scheduled so the
            // new holder gets one.
            shouldWaitForMainDictionary = (newMainDict == null);
        }

        final Map<String, ExpandableBinaryDictionary> newSubDictMap = new HashMap<>();
        // Reuse the existing sub-dictionaries when the locale is unchanged.
        for (final String dictType : SUB_DICT_TYPES) {
            if (!dictTypesToUse.contains(dictType)) {
                continue;
            }
            final ExpandableBinaryDictionary dict;
            // Reuses the same instance; that is why the closing loop further down must not close
            // types that are still in use when the locale is unchanged.
            if (isLocaleSame && mDictionaries.hasDict(dictType)) {
                dict = mDictionaries.getSubDict(dictType);
            } else {
                // Create a new dictionary.
                dict = getSubDict(dictType, context, locale, null /* dictFile */,
                        dictNamePrefix);
            }
            // A null from a failed factory is put here but dropped by the Dictionaries
            // constructor.
            newSubDictMap.put(dictType, dict);
        }
        final Dictionaries newDictionaries = new Dictionaries(locale, newMainDict, newSubDictMap);
        final Dictionaries oldDictionaries;
        // Scheduling the load inside the lock, after the swap, means the loader's locale check
        // sees the new holder and not the old one.
        synchronized (mLock) {
            oldDictionaries = mDictionaries;
            mDictionaries = newDictionaries;
            if (needsToReloadMainDict || shouldWaitForMainDictionary) {
                asyncReloadMainDictionary(context, locale, listener);
            }
        }
        // Reported immediately; after a reload this is false because main is still null, and the
        // loader reports again once it finishes.
        if (listener != null) {
            listener.onUpdateMainDictionaryAvailability(
                    hasInitializedMainDictionary());
        }
        // The old main dictionary is closed only when it was replaced; when it is reused, the new
        // holder holds the same open instance.
        if (needsToReloadMainDict) {
            oldDictionaries.closeDict("main");
        }
        // With the same locale, only sub types no longer wanted are closed (reused ones stay
        // open); with a new locale, every old sub-dictionary is closed.
        for (final String dictType : SUB_DICT_TYPES) {
            if (isLocaleSame) {
                if (!dictTypesToUse.contains(dictType)) {
                    oldDictionaries.closeDict(dictType);
                }
            } else {
                oldDictionaries.closeDict(dictType);
            }
        }

        // Clear the obsolete pointers.
        oldDictionaries.mSubDictMap.clear();

        // Read from the new holder so getContactsBinaryDictionary always matches the current set.
        final ExpandableBinaryDictionary contactsDict = mDictionaries.getSubDict("contacts");
        if (contactsDict instanceof ContactsBinaryDictionary) {
            contactsBinaryDictionary = (ContactsBinaryDictionary)contactsDict;
        }
        else {
            contactsBinaryDictionary = null;
        }
    }

    /**
     * Merges suggestions in a fixed sequence: dictionary results, then AI and smart compose
     * next-word predictions for an empty typed word, then contact handles or email domains. It
     * then removes bad candidates, applies the previous-word cache, and logs a timeout when the
     * total time passes 200 ms. Only the main dictionary is queried in batch mode.
     */
    public SuggestionResults getSuggestionResults(final WordComposer composer,
                                                  final NgramContext ngramContext, final ProximityInfo proximityInfo,
                                                  final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                  final int sessionId) {
        long pluginTime = 0L;
        long smartComposeDictTime = 0L;
        long yourDictTime = 0L;
        long pluginStartTime = System.currentTimeMillis();

        final String typedWord = composer.getTypedWord();
        final boolean isBatchMode = composer.isBatchMode();
        // A single read of the holder; a concurrent reset swaps the field but this call keeps
        // using the snapshot.
        final Dictionaries dictionaries = mDictionaries;
        // 18 is the capacity, and the same number bounds the contact handles added below; the
        // sentence-start flag comes from the first previous-word slot.
        final SuggestionResults suggestionResults = new SuggestionResults(
                dictionaries.getLocale(), 18,
                ngramContext.getPrevWordsInfo()[0] /* prevWordInfo */.mIsBeginningOfSentence
        );
        // A one-element array so each dictionary call can read and update the same language weight
        // in turn; -1 marks it as not yet set.
        final float[] languageWeightHolder = { -1.0f };
        for (final String dictType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictToGetSuggestionsFrom = dictionaries.getDict(dictType);
            if (dictToGetSuggestionsFrom == null) {
                continue;

            }
            ArrayList<SuggestedWords.SuggestedWordInfo> dictionarySuggestions = null;
            // Outside batch mode every available dictionary is queried; in batch mode only the
            // main one is, with errors reported instead of thrown.
            if(!isBatchMode) {
                dictionarySuggestions = dictToGetSuggestionsFrom.getSuggestions(
                        composer.getComposedDataSnapshot(), ngramContext,
                        proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion,
                        sessionId, 1, languageWeightHolder);

                // When emails are wanted (setting on or an '@' typed), filterEmails keeps only
                // entries containing '@'.
                if (settingsValuesForSuggestion.mFilterEmails || typedWord.contains("@")) {
                    filterEmails(dictionarySuggestions);
                } else if (AiKillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
                    // With AI word prediction enabled, the results are fetched from the same
                    // dictionary again, and for the main dictionary a non-empty list gets AI
                    // predictions injected into it.
                    dictionarySuggestions = dictToGetSuggestionsFrom.getSuggestions(
                            composer.getComposedDataSnapshot(), ngramContext,
                            proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion,
                            sessionId, 1, languageWeightHolder);
                    if(dictToGetSuggestionsFrom.mDictType.equals("main") && mAiDictionary != null && dictionarySuggestions != null && dictionarySuggestions.size() > 0)
                        mAiDictionary.injectPredictionsIntoSuggestions(dictionarySuggestions, typedWord);
                }
            }
            else if("main".equals(dictToGetSuggestionsFrom.mDictType)) {
                try {
                    dictionarySuggestions = dictToGetSuggestionsFrom.getSuggestions(
                            composer.getComposedDataSnapshot(), ngramContext,
                            proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion,
                            sessionId, 1, languageWeightHolder);
                } catch (OutOfMemoryError e){
                    CrashReporter.reportOutOfMemory(e);
                } catch(Exception e) {
                   CrashReporter.reportExceptionEvent(e);
                }
            }

            // Each list goes to both the ranked results and, when present, the raw list.
            if (dictionarySuggestions != null) {
                suggestionResults.addAll(dictionarySuggestions);
                if(suggestionResults.mRawSuggestions != null){
                    suggestionResults.mRawSuggestions.addAll(dictionarySuggestions);
                }
            }
        }

        // AI and smart compose predictions for an empty typed word
        boolean isDoubleLetterSuggestion = false;
        // An empty typed word means next-word prediction, so only then are AI and smart compose
        // sources asked; any exception here is printed and the dictionary results are still
        // returned.
        try {
            if (!isBatchMode && typedWord.equals("")) {
                ArrayList<SuggestedWords.SuggestedWordInfo> pluginSuggestions = null;
                if (mAiDictionary != null && AiKillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
                    pluginSuggestions = mAiDictionary.getSuggestions(composer.getComposedDataSnapshot(), ngramContext,
                            proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, sessionId, 1, languageWeightHolder);
                    // The AI call's duration; the start time then moves forward so the next
                    // measurement covers only smart compose.
                    pluginTime = System.currentTimeMillis() - pluginStartTime;
                    pluginStartTime = System.currentTimeMillis();
                }
                if (mSmartComposeDictionary != null) {
                    SmartComposeSettings smartComposeSettings = SmartComposePref.getInstance().getSmartComposeSettings();
                    // Smart compose runs only if its stored settings exist and are enabled and the
                    // "smartcompose" setting is on; otherwise the result is null and nothing is
                    // added.
                    ArrayList<SuggestedWords.SuggestedWordInfo> smartComposeSuggestions = smartComposeSettings != null && smartComposeSettings.getEnable() && SettingsUtil.getBooleanSetting("smartcompose") ? mSmartComposeDictionary.getSuggestions(composer.getComposedDataSnapshot(), ngramContext,
                            proximityInfo.getNativeProximityInfo(), settingsValuesForSuggestion, 2, 1, languageWeightHolder) : null;
                    if (smartComposeSuggestions != null) {
                        suggestionResults.addAll(smartComposeSuggestions);
                    }
                    smartComposeDictTime = System.currentTimeMillis() - pluginStartTime;
                    pluginStartTime = System.currentTimeMillis();
                }
                if (pluginSuggestions != null) {
                    if (pluginSuggestions.size() > 0) {
                        suggestionResults.addAll(pluginSuggestions);
                        // A slow combined plugin time (over 200 ms) is logged here, with zero for
                        // the dictionary time, and only when AI returned results.
                        if(pluginTime + smartComposeDictTime > 200L){
                            AiModelLogger.logPredictionTimeout(1,AppPrefs.getInstance().getKbSessionId(),pluginTime,smartComposeDictTime,0L);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isBatchMode) {
            // A typed "@name" turns contacts into "@contact" entries scored one below the current
            // last entry. For example, with 15 results, room is 18 - 15 = 3, so at most 3 contacts
            // matching "name" are added; a bare "@" queries with "".
            if (typedWord.startsWith("@") && !settingsValuesForSuggestion.mFilterEmails) {

                    int emailPrediction = suggestionResults.size() > 0 && suggestionResults.last() != null? suggestionResults.last().mScore : 0;
                    int contactCount = Math.min(18 - suggestionResults.size(), ContactManager.getInstance().getContactsSize());

                    String contactQuery = typedWord.length() > 1 ? typedWord.substring(1) : "";

                    for (String contact : ContactManager.getInstance().getFilteredContacts(contactQuery, contactCount)) {
                        SuggestedWords.SuggestedWordInfo i = new SuggestedWords.SuggestedWordInfo("@" + contact, emailPrediction - 1, 2, Dictionary.DICTIONARY_APPLICATION_DEFINED, -1, -1, true);
                        suggestionResults.add(i);
                    }
            } else if(typedWord.endsWith("@")){
                // Base score for the domains; 0 when there are no results yet, so domains then get
                // -1, -2 and so on.
                int emailPrediction = suggestionResults.size() > 0 && suggestionResults.last() != null? suggestionResults.last().mScore : 0;
                int offset = 0;
                for(String s : BobbleConstants.EMAIL_DOMAINS){
                    // Each domain is appended to the typed text with a score one lower than the
                    // previous, so the domains keep their list order.
                    SuggestedWords.SuggestedWordInfo info = new SuggestedWords.SuggestedWordInfo(typedWord + s, emailPrediction - 1 - offset, 2, Dictionary.DICTIONARY_APPLICATION_DEFINED, -1, -1, true);
                    suggestionResults.add(info);
                    offset ++;
                }
            }
        }
        // Collects entries with a null word or more than one space and removes them after the
        // loop, so the results are not changed while being iterated; kind-11 entries are skipped
        // by this check.
        if (!isBatchMode) {
            try {
                final ArrayList<SuggestedWords.SuggestedWordInfo> badWordCandidates = new ArrayList<>();
                for(SuggestedWords.SuggestedWordInfo w : suggestionResults){
                    if(w.getKind() == 11) {
                        continue;
                    }
                    if (w.mWord != null) {
                        // Records whether any kept candidate is of kind 1; this picks the kind
                        // used for cached predictions below.
                        isDoubleLetterSuggestion |= w.isKindOf(1);
                        int countSpaces = 0;
                        for (int i = 0; i < w.mWord.length(); i++) {
                            if (' ' != w.mWord.charAt(i))
                                continue;
                            if (++countSpaces > MAX_ACCEPTED_SPACE_SPLITS) {
                                badWordCandidates.add(w);
                                break;
                            }
                        }
                    } else {
                        badWordCandidates.add(w);
                    }
                }
                suggestionResults.removeAll(badWordCandidates);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                String prevWord = "";
                // The previous word is taken only from a valid first slot with a non-null word;
                // otherwise it stays "" and the cache is cleared.
                if(ngramContext.getPrevWordsInfo().length > 0 && ngramContext.getPrevWordsInfo()[0].isValid() && ngramContext.getPrevWordsInfo()[0].mWord != null){
                    prevWord = ngramContext.getPrevWordsInfo()[0].mWord.toString();
                }
                synchronized (mPreviousWordPredictions){
                    if(prevWord.isEmpty()) {
                        mPreviousWordPredictions.clear();
                    }
                    // For the same previous word with a non-empty typed word, cached predictions
                    // are re-added; for a new previous word, the current results replace the
                    // cache.
                    if (prevWord.equals(mCachedPreviousWord)) {
                        if (!mPreviousWordPredictions.isEmpty() && !typedWord.isEmpty()) {
                            // Re-add the cached predictions for the same previous word that match the typed prefix.
                            ArrayList<SuggestedWords.SuggestedWordInfo> previousWordSuggestions = new ArrayList<>();
                            int toInsertAt = 0;
                            int wordKind = isDoubleLetterSuggestion ? 5 : 1073741825;
                            for (SuggestedWords.SuggestedWordInfo i : mPreviousWordPredictions) {
                                // Case-insensitive prefix match; for example, with cached
                                // "Morning" and typed "mo", "Morning" is re-added.
                                if (i.mWord != null && i.mWord.toLowerCase().startsWith(typedWord.toLowerCase())) {
                                    if(i.mSourceDict instanceof SmartComposeDictionary) {
                                        // Once a smart compose source is seen, wordKind stays 11
                                        // for it and for every later match in this loop.
                                        wordKind = 11;
                                    }
                                    // Scores count down from 1073741823, so the first match gets
                                    // 1073741823, the second 1073741822, and the cache order is
                                    // kept.
                                    previousWordSuggestions.add(new SuggestedWords.SuggestedWordInfo(i.mWord, 1073741823 - toInsertAt, wordKind, i.mSourceDict, -1, -1, true));
                                    toInsertAt++;
                                }
                            }
                            if (previousWordSuggestions.size() > 0)
                                suggestionResults.addAll(previousWordSuggestions);
                        }
                    } else {
                        mPreviousWordPredictions.clear();
                        mPreviousWordPredictions.addAll(suggestionResults);
                    }
                }
                // Updated on both branches, so the next call compares against the word used now.
                mCachedPreviousWord = prevWord;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Covers only the time since the last checkpoint, which on most paths is the filtering and
        // cache work.
        yourDictTime = (System.currentTimeMillis() - pluginStartTime);
        // Logs when the three measured durations together pass 200 ms.
        if(yourDictTime + pluginTime + smartComposeDictTime > 200){
            AiModelLogger.logPredictionTimeout(1,AppPrefs.getInstance().getKbSessionId(), pluginTime, smartComposeDictTime, yourDictTime);
        }
        return suggestionResults;
    }

    /**
     * Adds a bigram to the user dictionary.
     *
     * @param currentWord the previous word of the bigram.
     * @param nextWord the word following it.
     * @param frequencyAmount the frequency to store.
     */
    public void addBiGramToNativeDict(String currentWord, String nextWord, int frequencyAmount){
        // Reads a snapshot and returns quietly when the holder or its "user" entry is absent, so
        // the call may have no effect.
        final Dictionaries dictionaries = mDictionaries;
        if(dictionaries == null){
            return;
        }
        ExpandableBinaryDictionary userDictionary = dictionaries.getSubDict("user");
        if(userDictionary == null){
            return;
        }
        // A context of just one word, so the entry stored is currentWord followed by nextWord.
        NgramContext nGramContext = new NgramContext(new NgramContext.WordInfo[] { new NgramContext.WordInfo(currentWord) });

        // -1 is passed as the timestamp argument.
        userDictionary.addNgramEntryLocked(nGramContext, nextWord, frequencyAmount, -1);
    }

    /**
     * Adds a word to the user dictionary.
     *
     * @param word the word to add.
     * @param frequencyAmount the frequency to store.
     */
    public void addWordToNativeDict(String word, int frequencyAmount){
        // Like the bigram variant, this silently does nothing without a "user" entry in the
        // current holder.
        final Dictionaries dictionaries = mDictionaries;
        if(dictionaries == null){
            return;
        }
        ExpandableBinaryDictionary userDictionary = dictionaries.getSubDict("user");
        if(userDictionary == null){
            return;
        }
        // The two false flags and the -1 timestamp are passed through unchanged to the dictionary.
        userDictionary.addUnigramLocked(word, frequencyAmount, false, false, -1);
    }

    public void addWordToUserDictionary(final Context context, final String word) {
        // Goes through UserBinaryDictionary's static helper with a null second argument; no
        // dictionary held by this facilitator is used.
        UserBinaryDictionary.addWordToUserDictionary(context, null, word);
    }

    /**
     * Make a word known to the expandable user history dictionary.
     *
     * @param dictionaries the dictionaries to add the word to.
     * @param ngramContext ngram context for word sequence.
     * @param word the word to add.
     * @param isValidWord not used.
     * @param timeStampInSeconds the current timestamp, in seconds.
     * @param blockPotentiallyOffensive whether to skip words whose frequency is zero.
     */
    private void addWordToUserHistory(final Dictionaries dictionaries,
            final NgramContext ngramContext, final String word, final boolean isValidWord,
            final int timeStampInSeconds, final boolean blockPotentiallyOffensive) {
        final ExpandableBinaryDictionary userHistoryDictionary =
                dictionaries.getSubDict("history");
        if (userHistoryDictionary == null) {
            return;
        }
        // The highest frequency across all loaded dictionaries, or -1 when none knows the word.
        final int maxFreq = getFrequency(word);
        // A frequency of exactly 0 is skipped only when blocking is on; -1 (unknown) still goes
        // through.
        if (maxFreq == 0 && blockPotentiallyOffensive) {
            return;
        }
        // The word counts as valid only when some dictionary gives it a positive frequency.
        UserHistoryDictionary.addToDictionary(userHistoryDictionary, ngramContext, word,
                maxFreq > 0 /* isValid */, timeStampInSeconds);
    }

    /**
     * An email is stored whole, and only if TextUtil accepts it. Other text is split on
     * punctuation, spaces and newlines, and each non-empty piece is stored with the pieces before
     * it as context. For example, "hi, there" splits into "hi", "" and "there"; the empty piece is
     * skipped and "there" gets "hi" as its previous word.
     */
    public void addToUserHistory(final String suggestion, final boolean wasAutoCapitalized,
            final NgramContext ngramContext, final int timeStampInSeconds,
            final boolean blockPotentiallyOffensive, final boolean isEmail) {
        // One snapshot is used for every piece, so a concurrent reset cannot split the pieces
        // across two dictionary sets.
        final Dictionaries dictionaries = mDictionaries;
        if(isEmail){
            if(TextUtil.isValidEmail(suggestion)){
                addWordToUserHistory(dictionaries, ngramContext, suggestion, false , timeStampInSeconds, blockPotentiallyOffensive);
            }
        }else {
            String previousWord = suggestion;
            String[] split = previousWord.split("[(){}*+=|,;:!?_. \n]");
            NgramContext previousContext = ngramContext;
            for (int i = 0; i < split.length; i++) {
                String wordp = split[i];
                boolean wasAutoCapitalized1 = (i == 0 && wasAutoCapitalized);
                if (!wordp.equals("")) {
                    addWordToUserHistory(dictionaries, previousContext,
                            wordp, wasAutoCapitalized1, timeStampInSeconds,
                            blockPotentiallyOffensive);
                    // The context only moves forward after a stored piece, so skipped empty pieces
                    // do not break the chain.
                    previousContext = previousContext.getNextNgramContext(
                            new NgramContext.WordInfo(wordp));
                }
            }
        }
    }

    /**
     * Clears the history dictionary in the current holder; does nothing when history is not
     * enabled.
     */
    public void clearUserHistoryDictionary() {
        clearSubDictionary("history");
    }

    private void clearSubDictionary(final String dictName) {
        // Looks up only the sub-dictionary map, so "main" always resolves to null here.
        final ExpandableBinaryDictionary dictionary =
                mDictionaries.getSubDict(dictName);
        if (dictionary != null) {
            dictionary.clear();
        }
    }

    /**
     * Does nothing when the current holder has no history dictionary.
     */
    public void removeWordFromUserHistory(final String word) {
        removeWord("history", word);
    }

    /**
     * Removes a word from a dictionary, if the dictionary supports removing words.
     *
     * @param dictName name of the dictionary to remove the word from
     * @param word word to be removed
     */
    private void removeWord(final String dictName, final String word) {
        final ExpandableBinaryDictionary dictionary =
                mDictionaries.getSubDict(dictName);
        if (dictionary != null) {
            dictionary.removeUnigramEntryDynamically(word);
        }
    }

    /**
     * Highest frequency of the word across loaded dictionaries; -1 for empty input or when no
     * dictionary is loaded.
     */
    public int getFrequency(final String word) {
        return getFrequencyInternal(word, false /* getMaxFreqOfExactMatches */);
    }

    /**
     * Same walk as getFrequency, but each dictionary reports the highest frequency among its exact
     * matches.
     */
    public int getMaxFrequencyOfExactMatches(final String word) {
        return getFrequencyInternal(word, true /* getMaxFreqOfExactMatches */);
    }

    public int getNGramFrequency(final NgramContext ngramContext, final String word) {
        // Returns -1 at once for an empty word with a non-null context; with a null context the
        // dictionaries are still asked.
        if(ngramContext != null && TextUtils.isEmpty(word)){
            return -1;
        }
        Dictionaries mDictionarie = mDictionaries;
        int retval = -1;
        for (final String dictionaryType : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = mDictionarie.getDict(dictionaryType);
            if (null == dictionary) {
                continue;
            }
            final int tempFreq = dictionary.getNGramFrequency(ngramContext, word);
            // The comparison is >=, so when frequencies tie the later dictionary in the order
            // supplies the value, which is the same number.
            if (tempFreq >= retval) {
                retval = tempFreq;
            }
        }
        return retval;
    }

    /**
     * Starting at -1 and taking the maximum means the result is -1 only when no dictionary is
     * loaded or all return -1 or lower.
     */
    private int getFrequencyInternal(final String word, final boolean getMaxFreqOfExactMatches) {
        if (TextUtils.isEmpty(word)) {
            return -1;
        }
        final Dictionaries dictionaries = mDictionaries;
        int maxFreq = -1;
        for (final String dictName : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = dictionaries.getDict(dictName);
            if (null == dictionary) {
                continue;
            }
            final int tempFreq = getMaxFreqOfExactMatches ?
                    dictionary.getMaxFrequencyOfExactMatches(word) : dictionary.getFrequency(word);
            if (tempFreq >= maxFreq) {
                maxFreq = tempFreq;
            }
        }
        return maxFreq;
    }

    /**
     * Returns whether the word is a known word.
     *
     * @param word the word to check for.
     * @param ignoreCase whether to also check the lower case form of the word.
     * @return true if the word is known, false otherwise.
     */
    public boolean isValidWord(final String word, final boolean ignoreCase) {
        // Lowercases with the holder's locale; the first dictionary that accepts either form ends
        // the search with true.
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        Dictionaries mdictionaries = mDictionaries;
        // The empty placeholder holder has no locale, so every word is rejected until a reset has
        // run.
        if (mdictionaries.getLocale() == null) {
            return false;
        }
        final String wordLowerCase = word.toLowerCase(mdictionaries.getLocale());
        for (final String type : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = mdictionaries.getDict(type);
            if (null == dictionary) {
                continue;
            }
            if (dictionary.isValidWord(word)
                    || (ignoreCase && dictionary.isValidWord(wordLowerCase))) {
                return true;
            }
        }
        return false;
    }

    public boolean isValidWordExcludeUserDictionary(final String word, final boolean ignoreCase) {
        // This local array shadows the field with the same three types, so the check covers main,
        // history and contacts exactly like isValidWord.
        final String[] DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS = { "main",
                "history", "contacts" };

        if (TextUtils.isEmpty(word)) {
            return false;
        }
        Dictionaries mdictionaries = mDictionaries;
        if (mdictionaries.getLocale() == null) {
            return false;
        }
        final String wordLowerCase = word.toLowerCase(mdictionaries.getLocale());
        for (final String type : DICT_TYPES_ORDERED_TO_GET_SUGGESTIONS) {
            final Dictionary dictionary = mdictionaries.getDict(type);
            if (null == dictionary) {
                continue;
            }
            if (dictionary.isValidWord(word)
                    || (ignoreCase && dictionary.isValidWord(wordLowerCase))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the main binary dictionary to be loaded, up to the specified time.
     * An InterruptedException is rethrown unchecked.
     * @param timeout the maximum time to wait for the dictionary to be loaded
     * @param unit the time unit for timeout
     */
    public void waitForLoadingMainDictionary(final long timeout, final TimeUnit unit) {
        // A timeout just returns, whether or not the dictionary loaded; an InterruptedException is
        // thrown on unchanged and unwrapped.
        try {
            mLatchForWaitingLoadingMainDictionary.await(timeout, unit);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable passes through without
     * wrapping; the return type lets callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Dumps the contents of a dictionary for debug.
     *
     * @param dictName name of the sub-dictionary to dump.
     */
    public void dumpDictionaryForDebug(final String dictName) {
        // Only sub-dictionaries can be dumped; "main" or an absent type returns without doing
        // anything.
        final ExpandableBinaryDictionary dictionary =
                mDictionaries.getSubDict(dictName);
        if (dictionary == null) {
            return;
        }
        dictionary.dumpAllWordsForDebug();
    }

    /**
     * Returns only the main dictionary, or null while it is loading or after closeDictionaries.
     */
    public Dictionary getDictionaries() { return mDictionaries.getDict("main"); }

    public Locale getLocale() { return mDictionaries.getLocale(); }

    /**
     * True only when a main dictionary is installed in the current holder and reports itself
     * initialized.
     */
    public boolean hasInitializedMainDictionary() {
        final Dictionary mainDict = mDictionaries.getDict("main");
        return (mainDict != null && mainDict.isInitialized());
    }

    private void filterEmails(ArrayList<SuggestedWords.SuggestedWordInfo> suggestedWordInfoList) {
        if (suggestedWordInfoList != null && suggestedWordInfoList.size() != 0) {
            for (int i = 0; i < suggestedWordInfoList.size(); i++) {
                SuggestedWords.SuggestedWordInfo suggestedWord = suggestedWordInfoList.get(i);
                if (suggestedWord != null && suggestedWord.mWord != null && !suggestedWord.mWord.contains("@")) {
                    suggestedWordInfoList.remove(i);
                    // Steps back so the element shifted into slot i after the removal is checked
                    // too.
                    i--;
                }
            }
        }
    }
  }
