/*
 * Counts transliteration suggestions per algorithm (Regex, WordMap, WFST) within a keyboard
 * session and reports the totals. logSuggestion updates one algorithm's counters and stores a JSON
 * row for it. Once more than five suggestions have been counted, it calls flushSessionData. That
 * method builds one object holding every algorithm's counts and the current layout's language id,
 * passes it to TypingEventUtils, and always resets the session afterwards.
 */
package com.lorlemex.keyboard.eventutils;

import app.language.ActiveLanguages;
import com.lorlemex.keyboard.services.BobbleKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransliterationEventLogs {
    private static TransliterationEventLogs instance = null;

    private String sessionId;
    private String lastSuggestionId;
    private int suggestionCount;

    /**
     * Per-algorithm counters and JSON rows for the current session, zeroed by resetAllCount.
     */
    public static class TransliterationAlgoDetails {
        private int mSuggestionStripSelectionCount;
        private int mTotalSuggestionCount;
        private int mRejectionCount;
        private final ArrayList<JSONObject> mJsonData;

        public void pushJsonData(JSONObject object) {
            mJsonData.add(object);
        }

        public void increaseSuggestionStripSelectionCount() {
            mSuggestionStripSelectionCount += 1;
        }

        public int getSuggestionStripSelectionCount() {
            return mSuggestionStripSelectionCount;
        }

        public void increaseTotalSuggestionCount() {
            mTotalSuggestionCount += 1;
        }

        public int getTotalSuggestionCount() {
            return mTotalSuggestionCount;
        }

        public void increaseRejectionCount() {
            mRejectionCount += 1;
        }

        public int getRejectionCount() {
            return mRejectionCount;
        }

        public void resetAllCount() {
            mSuggestionStripSelectionCount = 0;
            mTotalSuggestionCount = 0;
            mRejectionCount = 0;
            // The null check is needed because the constructor calls this method before mJsonData
            // is assigned.
            if(mJsonData != null) {
                mJsonData.clear();
            }
        }

        private TransliterationAlgoDetails() {
            resetAllCount();
            mJsonData = new ArrayList<>();
        }
    }

    /**
     * Holds exactly the three names put in by the constructor; logSuggestion and the flush look up
     * and iterate these entries.
     */
    private HashMap algoDetailsByName;

    private TransliterationEventLogs() {
        algoDetailsByName = new HashMap<String, TransliterationAlgoDetails> ();

        algoDetailsByName.put("Regex", new TransliterationAlgoDetails());
        algoDetailsByName.put("WordMap", new TransliterationAlgoDetails());
        algoDetailsByName.put("WFST", new TransliterationAlgoDetails());

        sessionId = null;
        lastSuggestionId = null;
        suggestionCount = 0;
    }

    public static TransliterationEventLogs getInstance() {
        if (instance == null) {
            instance = new TransliterationEventLogs();
        }
        return instance;
    }

    /**
     * algo must be one of the three registered names, because the lookup result is used without a
     * check. A non-empty replacement counts as a strip selection; otherwise a true isRejected
     * counts as a rejection; every call adds one to the total.
     */
    public void logSuggestion(String algo, String input, String suggestion, String replacement, Boolean isRejected) {
        TransliterationAlgoDetails algoDetails = (TransliterationAlgoDetails) algoDetailsByName.get(algo);

        if (! replacement.equals("")) {
            algoDetails.increaseSuggestionStripSelectionCount();
        } else if (isRejected) {
            algoDetails.increaseRejectionCount();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("algoUsed", algo);
            jsonObject.put("input", input);
            jsonObject.put("suggestion", suggestion);
            jsonObject.put("replacement", replacement);
            jsonObject.put("isRejected", isRejected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        algoDetails.pushJsonData(jsonObject);
        algoDetails.increaseTotalSuggestionCount();
        suggestionCount += 1;
        algoDetailsByName.put(algo, algoDetails);
        // The session id is taken from the most recent suggestion, and the flush reports that
        // value.
        sessionId = BobbleKeyboard.UNIQUE_LOG_TAG;

        // Flushes on the sixth suggestion: counts 1 to 5 only accumulate, and the sixth makes
        // suggestionCount 6 and triggers the send.
        if (suggestionCount > 5) {
            flushSessionData();
        }
    }

    public void resetSession() {

        // Zeroes every algorithm's counters and rows in place; the three map entries themselves
        // stay.
        for (Object algoDetailsObjects : algoDetailsByName.entrySet()) {
            Map.Entry thisPair = (Map.Entry) algoDetailsObjects;
            ((TransliterationAlgoDetails) thisPair.getValue()).resetAllCount();
        }
        sessionId = null;
        lastSuggestionId = null;
        suggestionCount = 0;
    }

    public void flushSessionData() {
        // With no suggestion since the last reset, nothing is sent.
        if (suggestionCount == 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", sessionId);
            JSONArray sessionArray = new JSONArray();

            for (Object algoDetailsObjects : algoDetailsByName.entrySet()) {
                Map.Entry thisPair = (Map.Entry) algoDetailsObjects;

                JSONObject jsonObjectPair = new JSONObject();
                jsonObjectPair.put("algoUsed", thisPair.getKey());
                jsonObjectPair.put("SuggestionStripSelectionCount",
                        ((TransliterationAlgoDetails) thisPair.getValue()).getSuggestionStripSelectionCount());
                jsonObjectPair.put("RejectionCount", ((TransliterationAlgoDetails) thisPair.getValue()).getRejectionCount());
                jsonObjectPair.put("TotalSuggestionCount", ((TransliterationAlgoDetails) thisPair.getValue()).getTotalSuggestionCount());
                sessionArray.put(jsonObjectPair);
            }

            jsonObject.put("sessionData", sessionArray);
            jsonObject.put("language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());

            TypingEventUtils.logTransliterationDictionaryJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when building or sending throws, so counts never carry over into the next
            // batch.
            resetSession();
        }
    }
}
