/*
 * Collects the context of one swipe typing session along with its list of Swipe objects, and
 * serializes it with toJSON into one object whose swipes array holds each Swipe's own JSON. The
 * copy constructor lets a caller snapshot a session: it copies every field and builds a new list,
 * so later adds or removals on one session's list do not reach the other, though both lists refer
 * to the same Swipe objects.
 */
package com.lorlemex.keyboard.swipeData;

import android.content.res.Configuration;

import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwipeSession {

    public static final float SWIPE_FORMAT_VERSION = 1.0F;
    private static final String TAG = SwipeSession.class.getSimpleName();
    private String mLanguageCode;
    private long mTimestamp;
    private String mDictionaryVersion;
    private int mKeyboardHeight;
    private int mKeyboardWidth;
    private int mKeyPadHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    private long mLayoutId;
    // Swipes made by the user in this session
    private List<Swipe> mSwipeList;
    private boolean mIsTransliteration;
    private int mKeyboardOrientation;
    private String mField;
    private String mPackage;


    /**
     * Leaves the swipe list null, so toJSON omits swipes and the copy constructor cannot copy this
     * session until setSwipeList is called.
     */
    public SwipeSession() {
    }

    JSONObject toJSON() {
        JSONObject swipeDataJson = new JSONObject();
        try {
            // A blank or null field or package is replaced by "unknown", so these two keys are
            // always present.
            swipeDataJson.put("field", ValueUtils.isNotBlank(getField()) ? getField() : "unknown");
            swipeDataJson.put("package", ValueUtils.isNotBlank(getPackage()) ? getPackage() : "unknown");

            // Brackets are stripped, e.g. "[hi]" becomes "hi"; a null language code throws, and
            // the caught result then has only field and package.
            swipeDataJson.put("languageCode", getLanguageCode().replace("[", "").replace("]", ""));
            swipeDataJson.put("timestamp", getTimestamp());
            swipeDataJson.put("dictionaryVersion", getDictionaryVersion());
            swipeDataJson.put("layoutId", getLayoutId());
            // Anything but ORIENTATION_LANDSCAPE, including 0 for undefined, is reported as
            // "portrait".
            swipeDataJson.put("orientation", getKeyboardOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            swipeDataJson.put("keyboardHeight", getKeyboardHeight());
            swipeDataJson.put("keyboardWidth", getKeyboardWidth());
            swipeDataJson.put("screenHeight", getScreenHeight());
            swipeDataJson.put("screenWidth", getScreenWidth());
            swipeDataJson.put("isTransliteration", isTransliteration());
            // Read from settings at serialization time rather than stored, so it reflects the
            // current setting, not the one in effect during the swipes.
            swipeDataJson.put("heightMode", SettingPrefs.getInstance().getKeyboardSelectedHeightMode());
            // The swipes key appears only for a non-empty list; each Swipe.toJSON catches its own
            // errors, so one bad trail does not stop the loop.
            if (getSwipeList() != null && getSwipeList().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Swipe swipe : getSwipeList()) {
                    jsonArray.put(swipe.toJSON());
                }
                swipeDataJson.put("swipes", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.logError(TAG, e);
        }
        return swipeDataJson;
    }

    /**
     * The source's swipe list must be non-null, since addAll on null throws NullPointerException;
     * the copy is a new ArrayList of the same Swipe references.
     */
    public SwipeSession(SwipeSession swipeSession) {
        this.mField = swipeSession.getField();
        this.mPackage = swipeSession.getPackage();
        this.mLanguageCode = swipeSession.getLanguageCode();
        this.mTimestamp = swipeSession.getTimestamp();
        this.mDictionaryVersion = swipeSession.getDictionaryVersion();
        this.mKeyboardHeight = swipeSession.getKeyboardHeight();
        this.mKeyboardOrientation = swipeSession.getKeyboardOrientation();
        this.mKeyboardWidth = swipeSession.getKeyboardWidth();
        this.mLayoutId = swipeSession.getLayoutId();
        this.mScreenHeight = swipeSession.getScreenHeight();
        this.mScreenWidth = swipeSession.getScreenWidth();
        this.mKeyPadHeight = swipeSession.getKeyPadHeight();
        this.mIsTransliteration = swipeSession.isTransliteration();
        this.mSwipeList = new ArrayList<>();
        this.mSwipeList.addAll(swipeSession.getSwipeList());
    }

    /**
     * Private, so the dictionary version is read only by toJSON and the copy constructor.
     */
    private String getDictionaryVersion() {
        return mDictionaryVersion;
    }

    protected String getField() {
        return mField;
    }

    public int getKeyPadHeight() {
        return mKeyPadHeight;
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    public int getKeyboardOrientation() {
        return mKeyboardOrientation;
    }

    public int getKeyboardWidth() {
        return mKeyboardWidth;
    }

    protected String getLanguageCode() {
        return mLanguageCode;
    }

    public long getLayoutId() {
        return mLayoutId;
    }

    protected String getPackage() {
        return mPackage;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public List<Swipe> getSwipeList() {
        return mSwipeList;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isTransliteration() {
        return mIsTransliteration;
    }

    protected void setDictionaryVersion(String dictionaryVersion) {
        mDictionaryVersion = dictionaryVersion;
    }

    protected void setField(String field) {
        mField = field;
    }

    public void setIsTransliteration(boolean isTransliteration) {
        mIsTransliteration = isTransliteration;
    }


    public void setKeyPadHeight(int keyPadHeight) {
        mKeyPadHeight = keyPadHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        mKeyboardHeight = keyboardHeight;
    }

    public void setKeyboardOrientation(int keyboardOrientation) {
        mKeyboardOrientation = keyboardOrientation;
    }

    public void setKeyboardWidth(int keyboardWidth) {
        mKeyboardWidth = keyboardWidth;
    }

    protected void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }


    public void setLayoutId(long layoutId) {
        mLayoutId = layoutId;
    }

    protected void setPackage(String packageV) {
        mPackage = packageV;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up in toJSON.
     */
    public void setSwipeList(List<Swipe> swipeList) {
        mSwipeList = swipeList;
    }

    protected void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
