/*
 * Holds a font's size, color string and url. Gson fills it from JSON, and it can also travel
 * through an Android Parcel. Both parcel methods share one layout: a presence byte with an
 * optional int for size, then color, then url.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Font implements Parcelable {

    @SerializedName("size")
    @Expose
    private Integer size;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Size comes first, guarded by its presence byte, and the two strings follow in the order they
     * were written. A string that was written as null reads back as null.
     */
    protected Font(Parcel in) {
        if (in.readByte() == 0) {
            size = null;
        } else {
            size = in.readInt();
        }
        color = in.readString();
        url = in.readString();
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel in) {
            return new Font(in);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    public String getColor() {
        return color;
    }

    public Integer getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, a size of 24 writes 1 and then 24 before the color and url strings. A null
        // size writes only 0 before the strings.
        if (size == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(size);
        }
        dest.writeString(color);
        dest.writeString(url);
    }

}
