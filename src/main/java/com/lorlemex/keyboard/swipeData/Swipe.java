/*
 * Holds one swipe, with its text, the text that replaced it, whether it was rejected, and its
 * trail as JSON text, serialized by toJSON.
 */
package com.lorlemex.keyboard.swipeData;

import com.lorlemex.keyboard.util.CommonUtils;

import org.json.JSONObject;

public class Swipe {

    private static final String TAG = Swipe.class.getSimpleName();
    private String mText;
    /**
     * Defaults are an empty replacement and not rejected, so an untouched swipe serializes with ""
     * and false.
     */
    private String mReplacedText = "";
    private boolean isRejected = false;
    private String mTrailString;

    /**
     * Converts this swipe to a JSON object; the trail string is parsed as a JSON object.
     */
    JSONObject toJSON() {
        JSONObject swipeObject = new JSONObject();
        try {
            swipeObject.put("text", getText());
            swipeObject.put("replacedText", getReplacedText());
            swipeObject.put("isRejected", isRejected());
            // The trail must be valid JSON object text; a null or malformed string throws, the
            // catch logs it, and the result keeps the three keys above without trail.
            swipeObject.put("trail", new JSONObject(getTrailString()));
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.logError(TAG, e);
        }
        return swipeObject;
    }

    public String getReplacedText() {
        return mReplacedText;
    }

    public String getText() {
        return mText;
    }

    public String getTrailString() {
        return mTrailString;
    }

    public boolean isRejected() {
        return isRejected;
    }

    public void setRejected(boolean rejected) {
        isRejected = rejected;
    }

    public void setReplacedText(String replacedText) {
        mReplacedText = replacedText;
    }

    protected void setText(String text) {
        mText = text;
    }

    public void setTrailString(String trailString) {
        mTrailString = trailString;
    }
}
