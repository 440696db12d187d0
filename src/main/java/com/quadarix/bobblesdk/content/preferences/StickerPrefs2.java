/*
 * Lazily created singleton over the "bobble_sticker" SharedPreferences. It holds the watermark
 * placement (a position string plus width, x and y fractions) and a content-seeded flag. Watermark
 * setters only stage changes on the shared static editor until apply() runs. setContentSeeded
 * applies immediately.
 */
package com.quadarix.bobblesdk.content.preferences;

import android.content.SharedPreferences;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

public class StickerPrefs2 {

    private static  SharedPreferences.Editor editor;
    private static SharedPreferences sharedPreferences;
    private static StickerPrefs2 instance;

    private StickerPrefs2()
    {
        StickerPrefs2.sharedPreferences = BobbleCoreSDK.getDefaultSharedPreferences("bobble_sticker",0);
        // A single editor is shared by all callers, so staged watermark edits accumulate until the
        // next apply.
        editor = sharedPreferences.edit();

    }

    /**
     * Synchronized so concurrent first calls do not create two instances.
     */
    public static synchronized StickerPrefs2 getInstance()
    {
        instance = (instance == null) ? new StickerPrefs2() : instance;
        return instance;
    }

    public void apply()
    {
        if(editor != null)
        {
            editor.apply();
        }
    }

    public String getWatermarkPosition() {
        // Returns null when no position has been stored.
        return sharedPreferences.getString("sticker_watermark_position", null);
    }

    public float getWatermarkWidthPosition() {
        // Defaults 0.21, 0.04 and 0.85 for width, x and y are used until a value is written.
        return sharedPreferences.getFloat("sticker_watermark_width_position", 0.21f);
    }

    public float getWatermarkXPosition() {
        return sharedPreferences.getFloat("sticker_watermark_x_position", 0.04f);
    }

    public float getWatermarkYPosition() {
        return sharedPreferences.getFloat("sticker_watermark_y_position", 0.85f);
    }

    public boolean isContentSeeded() {
        return sharedPreferences.getBoolean("isContentSeeded", false);
    }

    public void setContentSeeded() {
        // Calling apply here also persists any watermark edits already staged on the shared
        // editor.
        editor.putBoolean("isContentSeeded", true).apply();
    }

    public void setWatermarkPosition(String position) {
        editor.putString("sticker_watermark_position",position);
    }

    public void setWatermarkWidthPosition(float position) {
        editor.putFloat("sticker_watermark_width_position",position);
    }

    public void setWatermarkXPosition(float position) {
        editor.putFloat("sticker_watermark_x_position",position);
    }

    /**
     * The boxed Float is unboxed by putFloat, so a null argument throws a NullPointerException.
     */
    public void setWatermarkYPosition(Float position) {
        editor.putFloat("sticker_watermark_y_position",position);
    }
}
