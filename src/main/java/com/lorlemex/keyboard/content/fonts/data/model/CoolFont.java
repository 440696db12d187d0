/*
 * Holds a font's numeric id, name and sku, which Gson fills from the JSON keys "id", "name" and
 * "sku" or the constructors set, and which moves between Android components through a Parcel. No
 * setter changes a field after construction.
 */
package com.lorlemex.keyboard.content.fonts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoolFont implements Parcelable {

    public static final Parcelable.Creator<CoolFont> CREATOR = new Parcelable.Creator<CoolFont>() {
        @Override
        public CoolFont createFromParcel(Parcel source) {
            return new CoolFont(source);
        }

        @Override
        public CoolFont[] newArray(int size) {
            return new CoolFont[size];
        }
    };

    @Expose
    @SerializedName("id")
    private int fontId;

    @Expose
    @SerializedName("name")
    private String fontName;

    @Expose
    @SerializedName("sku")
    private String fontSku;

    /**
     * Gson can use this constructor, leaving fontId at 0 and both strings null until it fills
     * them.
     */
    public CoolFont() {
    }

    public CoolFont(int fontId, String fontName, String fontSku) {
        this.fontId = fontId;
        this.fontName = fontName;
        this.fontSku = fontSku;
    }

    /**
     * Reads id, name and sku in the same order writeToParcel writes them; changing either order
     * would swap name and sku.
     */
    protected CoolFont(Parcel in) {
        this.fontId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fontName = (String) in.readValue(String.class.getClassLoader());
        this.fontSku = (String) in.readValue(String.class.getClassLoader());
    }

    public int getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontSku() {
        return fontSku;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxing the int makes writeValue tag it as an Integer, which the Parcel constructor casts
        // back and unboxes.
        dest.writeValue(Integer.valueOf(this.fontId));
        dest.writeValue(this.fontName);
        dest.writeValue(this.fontSku);
    }
}
