/*
 * Holds one snapshot of keyboard geometry, screen size, language, layout and key proximity data,
 * filled field by field through setters and serialized by the package-private toJSON. The height
 * mode is not stored: toJSON reads it from settings at the moment of serialization, so two calls
 * can differ if the setting changes in between.
 */
package com.lorlemex.keyboard.swipeData;

import android.content.res.Configuration;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.util.CommonUtils;

import org.json.JSONObject;

public class ProximityInfoData {

    private static final String TAG = ProximityInfoData.class.getSimpleName();
    private String mField;
    private String mPackage;
    private String mLanguageCode;
    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE in toJSON, so it is expected to hold
     * Configuration orientation constants.
     */
    private int mKeyboardOrientation;
    private int mKeyboardHeight;
    private int mKeyboardWidth;
    private int mScreenWidth;
    private int mScreenHeight;
    private long mLayoutId;
    private boolean mIsTransliteration;
    /**
     * Optional; when null the proximityInfo key is left out of the JSON.
     */
    private ProximityInfo mProximityInfo;

    /**
     * Returns the keyboard geometry and proximity info as a JSON object.
     */
    JSONObject toJSON() {
        JSONObject proximityInfoJson = new JSONObject();
        try {
            // Only ORIENTATION_LANDSCAPE maps to "landscape"; portrait, undefined (0) and any
            // other value all map to "portrait".
            proximityInfoJson.put("orientation", getKeyboardOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            proximityInfoJson.put("keyboardHeight", getKeyboardHeight());
            proximityInfoJson.put("keyboardWidth", getKeyboardWidth());
            proximityInfoJson.put("screenHeight", getScreenHeight());
            proximityInfoJson.put("screenWidth", getScreenWidth());
            // Square brackets are stripped, so "[en_IN]" becomes "en_IN"; a null language code
            // throws here, and the catch returns the object holding only the five keys put above.
            proximityInfoJson.put("languageCode", getLanguageCode().replace("[", "").replace("]", ""));
            proximityInfoJson.put("isTransliteration", isTransliteration());
            proximityInfoJson.put("layoutId", getLayoutId());
            proximityInfoJson.put("heightMode", SettingPrefs.getInstance().getKeyboardSelectedHeightMode());

            if (getProximityInfo() != null) {
                proximityInfoJson.put("proximityInfo", getProximityInfo().toJSON());
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.logError(TAG, e);
        }
        return proximityInfoJson;
    }

    protected String getField() {
        return mField;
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

    public ProximityInfo getProximityInfo() {
        return mProximityInfo;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public boolean isTransliteration() {
        return mIsTransliteration;
    }

    protected void setField(String field) {
        mField = field;
    }

    public void setIsTransliteration(boolean isTransliteration) {
        mIsTransliteration = isTransliteration;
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

    public void setProximityInfo(ProximityInfo proximityInfo) {
        mProximityInfo = proximityInfo;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }
}
