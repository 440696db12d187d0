/*
 * Parcelable, Gson-mapped rendition holding a height, a width, and its gif and webp sources. Gson
 * fills it from JSON by serialized name, and Android rebuilds it from a Parcel through CREATOR and
 * the protected constructor.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parceled in the order height, width, gif, webp. The Parcel holds no field names, so the constructor
 * must read in the same order writeToParcel writes.
 */
public class FixedWidthTiny implements Parcelable {

    /**
     * Gson matches fields by serialized name, so declaring webp first changes neither the JSON
     * mapping nor the parcel order, which only the two parcel methods decide.
     */
    @SerializedName("webp")
    @Expose
    private Webp webp;
    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("gif")
    @Expose
    private Gif_ gif;

    /**
     * Android finds this static CREATOR field by name when it unparcels a FixedWidthTiny; newArray
     * supplies typed arrays for parcelled arrays.
     */
    public static final Creator<FixedWidthTiny> CREATOR = new Creator<FixedWidthTiny>() {
        @Override
        public FixedWidthTiny createFromParcel(Parcel in) {
            return new FixedWidthTiny(in);
        }

        @Override
        public FixedWidthTiny[] newArray(int size) {
            return new FixedWidthTiny[size];
        }
    };

    protected FixedWidthTiny(Parcel in) {
        // A null height was written with a null tag, so readValue returns null and the cast to
        // Integer keeps it null.
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        // Gif_ is Parcelable, so writeValue wrote its class name first and readValue loads it
        // through Gif_'s class loader before calling its CREATOR.
        gif = (Gif_) in.readValue(Gif_.class.getClassLoader());
        webp = (Webp) in.readValue(Webp.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeValue(gif);
        dest.writeValue(webp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-arg constructor for Gson and for callers building a gif by hand.
     */
    public FixedWidthTiny() {
    }

    public Gif_ getGif() {
        return gif;
    }

    public Integer getHeight() {
        return height;
    }

    public Webp getWebp() {
        return webp;
    }

    public Integer getWidth() {
        return width;
    }

    public void setGif(Gif_ gif) {
        this.gif = gif;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setWebp(Webp webp) {
        this.webp = webp;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
