/*
 * Keeps sticker-related settings in a private preference file behind a synchronized singleton:
 * watermark placement, banner JSON, timeouts and a visited flag. Most setters stage values on a
 * shared static editor that apply() saves. setMemeChatVisited instead applies at once. Content
 * panel banners are stored as a raw JSON string and parsed into a list on each read.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.ContentPanelBanners;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker preference class
 */
public class StickerPrefs
{

    /**
     * Static and set in the private constructor, so all callers share the same file handle and
     * editor.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static StickerPrefs sInstance = null;

    private StickerPrefs()
    {
        sharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "bobble_sticker", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized StickerPrefs getInstance()
    {

        if (sInstance == null)
        {
            sInstance = new StickerPrefs();
        }
        return sInstance;
    }

    public void apply()
    {
        if (editor != null)
            editor.apply();
    }


    /**
     * Parses the saved string as a JSON list of ContentPanelBanners with a fresh Gson. Any
     * exception is printed and turned into a new empty list.
     */
    public List getContentPanelBanners()
    {
        try
        {
            return new Gson().fromJson(sharedPreferences.getString("content_panel_banners", ""), new TypeToken<List<ContentPanelBanners>>()
            {
            }.getType());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return new ArrayList<ContentPanelBanners>();
        }
    }


    public boolean isMemeChatVisited()
    {
        return sharedPreferences.getBoolean("feature_meme_chat_visited", false);
    }

    public String getWatermarkPosition()
    {
        // This fixed default is returned whenever no custom watermark value has been saved.
        return sharedPreferences.getString("sticker_watermark_position", "https://assets.example/app-resources/watermark.png");
    }

    public float getWatermarkWidthPosition()
    {
        return sharedPreferences.getFloat("sticker_watermark_width_position", 0.15f);
    }


    public float getWatermarkXPosition()
    {
        return sharedPreferences.getFloat("sticker_watermark_x_position", 0.0417f);
    }

    public float getWatermarkYPosition()
    {
        return sharedPreferences.getFloat("sticker_watermark_y_position", 0.875f);
    }


    public void setStickerBannerPref(String banners)
    {
        editor.putString("sticker_banner_pref", banners);
    }

    /**
     * Stored as given. It must be a JSON array of ContentPanelBanners objects for
     * getContentPanelBanners to return it rather than the empty fallback.
     */
    public void setContentPanelBanners(String banners)
    {
        editor.putString("content_panel_banners", banners);
    }

    /**
     * The Integer is unboxed for putInt, so null throws NullPointerException. The same holds for
     * setRequestTimeout and setWatermarkYPosition.
     */
    public void setLoadingScreenTimeout(Integer loadingScreenTimeout)
    {
        editor.putInt("LoadingScreenTimeout", loadingScreenTimeout);
    }

    public void setMemeChatVisited(boolean nowChatVisited)
    {
        // Calling apply() here also saves every other value staged on the shared editor by earlier
        // setters.
        editor.putBoolean("feature_meme_chat_visited", nowChatVisited).apply();
    }

    public void setRequestTimeout(Integer requestTimeout)
    {
        editor.putInt("RequestTimeout", requestTimeout);
    }

    public void setTransparentGifSharingSettings(List transparentGifSharingSettings)
    {
        // The list is serialized to JSON with the app-wide Gson before it is stored.
        editor.putString("transparentGifSharingSettings", BobbleApp.getInstance().getGson().toJson(transparentGifSharingSettings));
    }

    public void setWatermarkPosition(String customWaterMarkValue)
    {
        editor.putString("sticker_watermark_position", customWaterMarkValue);
    }


    public void setWatermarkWidthPosition(float width)
    {
        editor.putFloat("sticker_watermark_width_position", width);
    }

    public void setWatermarkXPosition(float x)
    {
        editor.putFloat("sticker_watermark_x_position", x);
    }

    public void setWatermarkYPosition(Float y)
    {

        editor.putFloat("sticker_watermark_y_position", y);
    }

}
