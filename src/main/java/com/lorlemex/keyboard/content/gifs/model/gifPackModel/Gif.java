/*
 * Describes one gif: its id, three renditions (tiny, small, full), impression and share tracker
 * lists, url, sku, provider and the pack it belongs to. Gson fills it from JSON, and it can also
 * be sent through a Parcel. The renditions are Parcelable and go through writeValue and readValue.
 * The tracker lists and the pack data are turned into JSON strings with Gson and written with
 * writeString, then parsed back in the same order.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlemex.keyboard.content.gifs.model.GifPackData;
import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class Gif implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("fixedWidthTiny")
    @Expose
    private FixedWidthTiny fixedWidthTiny;
    @SerializedName("fixedWidthSmall")
    @Expose
    private FixedWidthSmall fixedWidthSmall;
    @SerializedName("fixedWidthFull")
    @Expose
    private FixedWidthFull fixedWidthFull;
    /**
     * Null until the JSON has this key; Gson writes a null list as the text null and parses that
     * text back to null, so null survives parceling.
     */
    @SerializedName("impressionTrackers")
    @Expose
    private List<ImpressionTracker> impressionTrackers = null;
    @SerializedName("shareTrackers")
    @Expose
    private List<ImpressionTracker> shareTrackers = null;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("sku")
    @Expose
    private String sku;
    @SerializedName("provider")
    @Expose
    private String provider;
    @SerializedName("gifPack")
    @Expose
    private GifPackData gifPackData;

    /**
     * Android finds this static CREATOR field by name when it unparcels a Gif, including inside
     * lists and arrays.
     */
    public static final Creator<Gif> CREATOR = new Creator<Gif>() {
        @Override
        public Gif createFromParcel(Parcel in) {
            return new Gif(in);
        }

        @Override
        public Gif[] newArray(int size) {
            return new Gif[size];
        }
    };

    /**
     * Reads every field in the order writeToParcel writes them. Changing only one side shifts
     * every later value into the wrong field.
     */
    protected Gif(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fixedWidthTiny = (FixedWidthTiny) in.readValue(FixedWidthTiny.class.getClassLoader());
        fixedWidthSmall = (FixedWidthSmall) in.readValue(FixedWidthSmall.class.getClassLoader());
        fixedWidthFull = (FixedWidthFull) in.readValue(FixedWidthFull.class.getClassLoader());
        // The trackers and the pack are not Parcelable, so they travel as their JSON.
        impressionTrackers = new Gson().fromJson(in.readString(), new TypeToken<List<ImpressionTracker>>() {}.getType());
        shareTrackers = new Gson().fromJson(in.readString(), new TypeToken<List<ImpressionTracker>>() {}.getType());
        // writeString and readString carry nulls, so a missing url, sku or provider stays null
        // after the round trip.
        url = in.readString();
        sku = in.readString();
        provider = in.readString();
        // Read last because it was written last. A default Gson maps every field of GifPackData,
        // so its id, name and banner URL all survive the trip.
        gifPackData = new Gson().fromJson(in.readString(), GifPackData.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four renditions go first as tagged values, so a null rendition is read back as null
        // instead of shifting the later strings.
        dest.writeValue(id);
        dest.writeValue(fixedWidthTiny);
        dest.writeValue(fixedWidthSmall);
        dest.writeValue(fixedWidthFull);
        // Each list becomes one JSON string; a list of two trackers is a single string holding a
        // JSON array of two objects, read back by one readString.
        dest.writeString(new Gson().toJson(impressionTrackers));
        dest.writeString(new Gson().toJson(shareTrackers));
        dest.writeString(url);
        dest.writeString(sku);
        dest.writeString(provider);
        dest.writeString(new Gson().toJson(gifPackData));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-arg constructor for Gson and for callers building a Gif by hand.
     */
    public Gif() {
    }

    public FixedWidthFull getFixedWidthFull() {
        return fixedWidthFull;
    }

    public FixedWidthSmall getFixedWidthSmall() {
        return fixedWidthSmall;
    }

    public FixedWidthTiny getFixedWidthTiny() {
        return fixedWidthTiny;
    }

    public GifPackData getGifPackData() {
        return gifPackData;
    }

    public Integer getId() {
        return id;
    }

    public List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getProvider() {
        return provider;
    }

    public List<ImpressionTracker> getShareTrackers() {
        return shareTrackers;
    }

    public String getSku() {
        return sku;
    }

    public String getUrl() {
        return url;
    }

    public void setFixedWidthFull(FixedWidthFull fixedWidthFull) {
        this.fixedWidthFull = fixedWidthFull;
    }

    public void setFixedWidthSmall(FixedWidthSmall fixedWidthSmall) {
        this.fixedWidthSmall = fixedWidthSmall;
    }

    public void setFixedWidthTiny(FixedWidthTiny fixedWidthTiny) {
        this.fixedWidthTiny = fixedWidthTiny;
    }

    public void setGifPackData(GifPackData gifPackData) {
        this.gifPackData = gifPackData;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setShareTrackers(List<ImpressionTracker> shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
