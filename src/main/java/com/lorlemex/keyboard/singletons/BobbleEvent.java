/*
 * Keeps keyboard analytics counters and sends analytics events from a single shared instance.
 * logEvent is the main path: it builds a Bundle and a LogEvents record from its arguments, adds a
 * session id to the JSON data, and splits that data into five 100-character slices. When
 * analytics, the feature flag and consent are all on, it first flushes events queued in
 * FirebaseEventsPref through logPendingEvents and then sends the current one; otherwise it queues
 * the record. Separately, it hands the record to EventLogger or KbSessionEventLogger. The counter
 * methods keep plain int tallies on the instance and reset them when they reach fixed thresholds.
 */
package com.lorlemex.keyboard.singletons;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Bundle;

import com.android.inputmethod.indic.settings.Settings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.LogEvents;
import com.lorlemex.keyboard.event.FirebaseEventLogger;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FirebaseEventsPref;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.struct.ContentType;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.content_activity.sdk.ContentEventLogger;

import app.identity.AnonymousIdManager;
import app.language.ActiveLanguages;
import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;

import app.model2.Point2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BobbleEvent {

    /**
     * Threshold for logAutoCorrectRecall; the recall counter goes back to zero each time it
     * reaches this value.
     */
    private final static int AUTO_CORRECT_FIVE_INCREMENTS = 5;
    /**
     * Declared volatile so that the double-checked locking in getInstance shows other threads a
     * fully built instance.
     */
    private static volatile BobbleEvent sInstance;
    private int numOfWords = 0;
    private HashMap<String, Integer> languageToWordList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserSwipeList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserSwipeUndoList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserAutoCorrectList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserAutoCorrectUndoList = new HashMap<>();
    private HashMap<String, Integer> languageToWordPredictionShownList = new HashMap<>();
    private HashMap<String, Integer> languageToWordPredictionChosenList = new HashMap<>();
    private HashMap<String, Integer> languageToWordSuggestionShownList = new HashMap<>();
    private HashMap<String, ArrayList<Integer>> languageToWordSuggestionChosenList = new HashMap<>();
    /**
     * Per-layout count keyed by the layout id as a string; logTransliterationTextReplaced cycles
     * each value through 1..4 and back to 0.
     */
    private HashMap<String, Integer> languageToWordTransliterationReplacedList = new HashMap<>();
    private HashMap<String, Integer> languageToWordTransliterationUndoneList = new HashMap<>();
    private HashMap<String, Integer> autoCorrectRecallList = new HashMap<>();
    private int numOfAutoCorrects = 0;
    private int numOfAutoCorrectsUndone = 0;
    /**
     * Counts emoji auto-correct undos since the last reset; logKeyboardEmojiAutoCorrectUndo resets
     * it at 3.
     */
    private int numOfEmojiAutoCorrectsUndone = 0;
    /**
     * Counts swiped words since the last report; logKeyboardSwipeUsed resets it at 10 after
     * sending one event.
     */
    private int numberOfWordsSwiped = 0;
    /**
     * Counts swipe undos; logKeyboardSwipeUndone resets it at 5.
     */
    private int numberOfSwipedWordsUndone = 0;
    private int numberOfPredictionsChosen = 0;
    private int numberOfEmojiPredictionsChosen = 0;
    /**
     * Counts word predictions shown; logWordPredictionShown resets it at 20.
     */
    private int numberOfWordPredictionsShown = 0;
    private int numberOfWordsSuggested = 0;
    private int numberOfWordSuggestionsChosen = 0;
    private int numberOfEmojiSuggestionChosen = 0;
    private int numberOfEmojiSuggestionShown = 0;
    private ArrayList<Long> keyEmojiStrokeTime = new ArrayList<>();
    /**
     * Filled by logSuggestionRenderTimePerKey with one entry per call, in call order.
     */
    private ArrayList<Long> suggestionRenderTimePerKey = new ArrayList<>();
    private ArrayList<Long> emojiRenderTimePerKey = new ArrayList<>();
    public final Object lock = new Object();
    private ArrayList<Long> contentSuggestionTime = new ArrayList<>();
    private int numberOfAutoCorrectRecalls = 0;
    private int mNumberOfTimesEmojiRowClicked = 0;

    private BobbleEvent() {
        update();
    }

    /**
     * Returns the data as JSON text with a session_id added. Null or empty input starts from an
     * empty object. The id from AppPrefs is added only when the data has no session_id of its own
     * and the stored id is non-empty, so an id supplied by the caller is kept. Input that does not
     * parse as a JSON object gives "".
     */
    private String addSessionID(String strEventData) {
        try {
            JSONObject eventData;
            if (strEventData == null || strEventData.isEmpty()) {
                eventData = new JSONObject();
            } else {
                eventData = new JSONObject(strEventData);
            }
            String sessionId = AppPrefs.getInstance().getKbSessionId();
            if (!eventData.has("session_id") && !sessionId.isEmpty()) {
                eventData.put("session_id", sessionId);
            }
            return eventData.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Integer mean with truncation, and 0 for an empty list; for example, [3, 4] sums to 7 and
     * gives 7 / 2 = 3.
     */
    private long calculateAverage(List<Long> list) {
        long sum = 0;
        if (!list.isEmpty()) {
            for (long value : list) {
                sum += value;
            }
            sum /= list.size();
        }
        return sum;
    }

    /**
     * Method to obtain this object.
     *
     * @return The {@link BobbleEvent} object.
     */
    public static BobbleEvent getInstance() {
        // The first check skips locking once the instance exists; the second, made inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (BobbleEvent.class) {
                if (sInstance == null) {
                    sInstance = new BobbleEvent();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the slice with index position when the string is cut into pieces of length limit.
     * For a string of 250 characters and a limit of 100: position 0 is [0,100), position 1 is
     * [100,200), position 2 is [200,250), and position 3 has s = 300 > 250, so it gives "".
     * Callers ask for positions 0 to 4, so any text past 500 characters is not sent.
     */
    private String getString(String dataJsonString, int position, int limit) {
        int s = position * limit;
        int e = (position + 1) * limit;
        if (dataJsonString.length() < s) {
            return "";
        } else if (dataJsonString.length() < e) {
            return dataJsonString.substring(position * limit);
        }
        return dataJsonString.substring(position * limit, (position + 1) * limit);
    }

    /**
     * Sends every queued event through the same Bundle layout as logEvent. The kill switch is
     * checked for each event, and the stored queue is cleared after the loop.
     */
    private void logPendingEvents() {
        List<LogEvents> pendingEvents = FirebaseEventsPref.getInstance().drainEvents();
        if (pendingEvents != null && pendingEvents.size() > 0) {
            for (LogEvents mCurrentEvent : pendingEvents) {
                Bundle logData = new Bundle();
                logData.putString(AnalyticsKeys.EVENT_ID, AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getContext()));
                // The time stamped here is when the queued event is sent; the timestamp stored on
                // the queued record is not read.
                Long eventTimestamp = Calendar.getInstance().getTimeInMillis();
                logData.putLong(AnalyticsKeys.CREATED_AT, eventTimestamp);

                String eventType = mCurrentEvent.getEventType();
                if (ValueUtils.isNotBlank(eventType)) {
                    logData.putString(AnalyticsKeys.EVENT_TYPE, eventType);
                }

                String screenPrevious = mCurrentEvent.getScreenPrevious();
                if (ValueUtils.isNotBlank(screenPrevious)) {
                    logData.putString(AnalyticsKeys.SCREEN_PREVIOUS, screenPrevious);
                }

                String screenAt = mCurrentEvent.getScreenAt();
                if (ValueUtils.isNotBlank(screenAt)) {
                    logData.putString(AnalyticsKeys.SCREEN_AT, screenAt);
                }

                // A null status leaves the STATUS key out; a non-numeric status such as "abc"
                // throws in parseInt and is sent as 0.
                try {
                    if (mCurrentEvent.getStatus() != null) {
                        logData.putInt(AnalyticsKeys.STATUS, Integer.parseInt(mCurrentEvent.getStatus()));
                    }
                } catch (Exception e) {
                    logData.putInt(AnalyticsKeys.STATUS, 0);
                }

                String dataJson = mCurrentEvent.getData();
                String data1 = getString(dataJson, 0, 100);
                String data2 = getString(dataJson, 1, 100);
                String data3 = getString(dataJson, 2, 100);
                String data4 = getString(dataJson, 3, 100);
                String data5 = getString(dataJson, 4, 100);

                logData.putString(AnalyticsKeys.DATA1, data1);
                logData.putString(AnalyticsKeys.DATA2, data2);
                logData.putString(AnalyticsKeys.DATA3, data3);
                logData.putString(AnalyticsKeys.DATA4, data4);
                logData.putString(AnalyticsKeys.DATA5, data5);

                if (AiKillSwitchPrefs.getInstance().isFirebaseEventLoggingEnabled()) {
                    FirebaseEventLogger.putLog(mCurrentEvent.getEventAction(), logData);
                }
            }
            // The queue is cleared whether or not the kill switch let the events reach Firebase.
            FirebaseEventsPref.getInstance().clearEvents();
        }
    }

    public interface JsonObjectModifier<T> {
        void populate(String action, JsonObject jsonObject);
    }

    public void log(final String type, final String action, final String previous, final String at, final long createdAt) {
        final LogEvents logEvent = new LogEvents();
        logEvent.setEventType(type);
        logEvent.setEventAction(action);
        logEvent.setScreenPrevious(previous);
        logEvent.setScreenAt(at);
        logEvent.setEventTimestamp(createdAt);
        logEvent.setAppId(BobbleApp.getInstance().getPackageName());
    }

    /**
     * Counts only while the auto-correct setting equals "1", ignoring case. On the fifth recall
     * the counter goes back to 0 and a count record, timed in seconds, is passed to log.
     */
    public void logAutoCorrectRecall() {
        final String autoCorrect = Settings.getInstance().isAutoCorrect();
        if (autoCorrect.equalsIgnoreCase("1")) {
            numberOfAutoCorrectRecalls++;
            if (numberOfAutoCorrectRecalls == AUTO_CORRECT_FIVE_INCREMENTS) {
                numberOfAutoCorrectRecalls = 0;
                String eventType = "keyboard view";
                String eventAction = "auto_correct_manual_erase";
                String status = "5";
                long timeStamp = System.currentTimeMillis() / 1000;
                log(eventType, "Count", eventAction, status, timeStamp);
            }
        }
    }

    /**
     * Maps x to commits and y to reverts; a null entry gives null.
     */
    private JsonObject toJson(Point2 entry) {
        if (null == entry) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("commits", entry.x);
        result.addProperty("reverts", entry.y);
        return result;
    }


    private JsonArray toJson(ArrayList<Object> x) {
        if (x == null) {
            return null;
        }
        JsonArray result = new JsonArray();
        Iterator<Object> iterator = x.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            new JsonObject();
            // A non-empty list always ends in a NullPointerException.
            throw null;
        }
        return result;
    }

    /**
     * Maps each content type to its event name; null, or any constant without a case here, gives
     * null.
     */
    private String toString(ContentType type) {
        if (null == type) {
            return null;
        }
        switch (type) {
            case STATIC_STICKER:
                return "sticker";
            case ANIMATION_BOBBLE:
                return "anim_bobble";
            case ANIMATION_BUGGY:
                return "anim_buggy";
            case UNKNOWN:
                return "unknown";
        }
        return null;
    }

    /**
     * A null object is ignored; otherwise the object is forwarded only once the core has been
     * initialised.
     */
    public void logContentActivity(String action, JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
            if (BobbleApp.getInstance().isBobbleCoreInit()) {
                ContentEventLogger.INSTANCE.log(action, jsonObject.toString());
            }
    }

    /**
     * The status is sent as an int in the Bundle and stored as a string on the record. Arguments
     * that are blank are left out of both the Bundle and the record.
     */
    public void logEvent(final String eventType, final String eventName, final String previousScreen, final String atScreen, final int status, String data) {
        try {
            Bundle logData = new Bundle();
            // The anonymous id serves as the Bundle's event id and also as the record's uuid.
            logData.putString(AnalyticsKeys.EVENT_ID, AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getContext()));
            // Milliseconds, while the counter methods pass seconds to log.
            Long eventTimestamp = System.currentTimeMillis();
            logData.putLong(AnalyticsKeys.CREATED_AT, eventTimestamp);
            final LogEvents logEvent = new LogEvents();
            logEvent.setUuid(AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            logEvent.setEventTimestamp(eventTimestamp);
            logEvent.setEventAction(eventName);
            if (ValueUtils.isNotBlank(eventType)) {
                logEvent.setEventType(eventType);
                logData.putString(AnalyticsKeys.EVENT_TYPE, eventType);
            }
            if (ValueUtils.isNotBlank(previousScreen)) {
                logEvent.setScreenPrevious(previousScreen);
                logData.putString(AnalyticsKeys.SCREEN_PREVIOUS, previousScreen);
            }
            if (ValueUtils.isNotBlank(atScreen)) {
                logEvent.setScreenAt(atScreen);
                logData.putString(AnalyticsKeys.SCREEN_AT, atScreen);
            }
            logEvent.setAppId(BobbleApp.getInstance().getPackageName());
            logData.putInt(AnalyticsKeys.STATUS, status);
            logEvent.setStatus(String.valueOf(status));
            // Failures in the content logger are caught here so that the Firebase and EventLogger
            // steps below still run; a locked SQLite database is reported through CommonUtils.
            try {
                if (BobbleApp.getInstance().isBobbleCoreInit()) {
                    ContentEventLogger.INSTANCE.log(eventName, data);
                }
            } catch (SQLiteDatabaseLockedException e) {
                CommonUtils.logError("", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the data does not parse, this gives "", so the record stores "" and all five
            // slices are empty.
            String strEventData = addSessionID(data);

            if (strEventData != null) {
                logEvent.setData(strEventData);
                // For data of 230 characters, DATA1 and DATA2 get 100 characters each, DATA3 gets
                // 30, and DATA4 and DATA5 are "".
                String data1 = getString(strEventData, 0, 100);
                String data2 = getString(strEventData, 1, 100);
                String data3 = getString(strEventData, 2, 100);
                String data4 = getString(strEventData, 3, 100);
                String data5 = getString(strEventData, 4, 100);
                logData.putString(AnalyticsKeys.DATA1, data1);
                logData.putString(AnalyticsKeys.DATA2, data2);
                logData.putString(AnalyticsKeys.DATA3, data3);
                logData.putString(AnalyticsKeys.DATA4, data4);
                logData.putString(AnalyticsKeys.DATA5, data5);
            }

            // When the condition does not match, events go to prefs and are drained out once it does.
            if (CommonUtils.isAnalyticsEnabled() && CommonUtils.isFeatureFlagEnabled() && CommonUtils.isAnalyticsConsentGranted()) {
                // Queued events are sent before the current one, so Firebase receives them in the
                // order they were logged.
                logPendingEvents();
                if (AiKillSwitchPrefs.getInstance().isFirebaseEventLoggingEnabled()) {
                    FirebaseEventLogger.putLog(eventName, logData);
                }
            } else {
                FirebaseEventsPref.getInstance().addEvent(logEvent);
            }

            // This step is gated by its own kill switch, apart from Firebase. session_open and
            // session_close go to the session logger, and every other name goes to the general
            // EventLogger.
            if (AiKillSwitchPrefs.getInstance().isEventLoggingEnabled()) {
                try {
                    if (!eventName.equals("session_open") && !eventName.equals("session_close")) {
                        EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).logEvent(logEvent);
                    } else {
                        KbSessionEventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).logEvent(logEvent);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * On every third undo the counter goes back to 0 and a count record, timed in seconds, is
     * passed to log.
     */
    public void logKeyboardEmojiAutoCorrectUndo() {
        numOfEmojiAutoCorrectsUndone++;
        if (numOfEmojiAutoCorrectsUndone == 3) {
            numOfEmojiAutoCorrectsUndone = 0;
            String eventType = "keyboard view";
            String eventAction = "auto_replaced_emoji_undo";
            String status = "3";
            long timeStamp = System.currentTimeMillis() / 1000;
            log(eventType, "Count", eventAction, status, timeStamp);
        }
    }

    /**
     * On every fifth undo the counter goes back to 0 and a record is passed to log.
     */
    public void logKeyboardSwipeUndone() {
        numberOfSwipedWordsUndone++;
        if (numberOfSwipedWordsUndone == 5) {
            numberOfSwipedWordsUndone = 0;
            String eventType = "keyboard view";
            String eventAction = "swipe_undo";
            String status = "5";
            long timeStamp = System.currentTimeMillis() / 1000;
            log(eventType, "Swipe count", eventAction, status, timeStamp);
        }
    }

    /**
     * On every tenth swipe the counter goes back to 0 and a "swipe" feature event with count 10 is
     * sent through logEvent. The previous screen is "", which is blank, so it is left out of the
     * event.
     */
    public void logKeyboardSwipeUsed() {
        numberOfWordsSwiped++;
        if (numberOfWordsSwiped == 10) {
            numberOfWordsSwiped = 0;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("count", 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logEvent("feature", "swipe", "", "kb_home", 1, jsonObject.toString());
        }
    }

    /**
     * Appends one timing sample per call; the list is not trimmed here.
     */
    public void logSuggestionRenderTimePerKey(long time) {
        suggestionRenderTimePerKey.add(time);
    }

    /**
     * The first call for a layout stores 1, and later calls add 1 until the value reaches 5, when
     * 0 is stored; calls 1 to 6 store 1, 2, 3, 4, 0, 1. Whatever the count, every call sends a
     * transliteration_dictionary event.
     */
    public void logTransliterationTextReplaced() {
        String currentLayoutId = String.valueOf(ActiveLanguages.getInstance().getCurrentLayout().getId());
        if (!languageToWordTransliterationReplacedList.containsKey(currentLayoutId)) {
            languageToWordTransliterationReplacedList.put(currentLayoutId, 1);
        } else {
            int currentCount = languageToWordTransliterationReplacedList.get(currentLayoutId) + 1;
            languageToWordTransliterationReplacedList.put(currentLayoutId, currentCount);

            if (currentCount == 5) {
                languageToWordTransliterationReplacedList.put(currentLayoutId, 0);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Because session_id is set here, addSessionID keeps this value and does not add the
            // one from prefs.
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
            JSONArray dictionaryArray = new JSONArray();
            JSONObject dictionaryObject = new JSONObject();
            // Records the current version of the layout as the only entry in the dictionary array.
            dictionaryObject.put("dictionary_id", ActiveLanguages.getInstance().getCurrentLayout().getCurrentVersion());
            dictionaryArray.put(dictionaryObject);
            jsonObject.put("dictionary", dictionaryArray);

            logEvent("feature", "transliteration_dictionary", "", "kb_home", 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logTransliterationTextUndone(String language, String transliterationText) {

    }

    /**
     * On every twentieth prediction shown the counter goes back to 0 and a record is passed to
     * log.
     */
    public void logWordPredictionShown() {
        numberOfWordPredictionsShown++;
        if (numberOfWordPredictionsShown == 20) {
            numberOfWordPredictionsShown = 0;
            String eventType = "keyboard view";
            String eventAction = "word_prediction_shown_count_20";
            String eventType1 = "";
            long timeStamp = System.currentTimeMillis() / 1000;
            log(eventType, "Word prediction shown count", eventAction, eventType1, timeStamp);
        }
    }

    public void update() {
        if (BobbleApp.getInstance() != null) {
            BobbleApp.getInstance().getApplicationContext();
        }
    }
}
