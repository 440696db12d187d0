/*
 * Holds a color string and optional width for the second stroke in CustomTextDetails, filled by
 * Gson and carried through a Parcel. Its layout is the same as Stroke1 and Stroke3: color, then a
 * presence byte, then the width int only if present. Because it is a separate type, setStroke2
 * accepts only a Stroke2.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stroke2 implements Parcelable {

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("width")
    @Expose
    private Integer width;

    /**
     * A 0 presence byte leaves width null with no int consumed. A nonzero byte is followed by the
     * width, for example 1 then 2 gives a width of 2.
     */
    protected Stroke2(Parcel in) {
        color = in.readString();
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
    }

    public static final Creator<Stroke2> CREATOR = new Creator<Stroke2>() {
        @Override
        public Stroke2 createFromParcel(Parcel in) {
            return new Stroke2(in);
        }

        @Override
        public Stroke2[] newArray(int size) {
            return new Stroke2[size];
        }
    };

    public String getColor() {
        return color;
    }

    public Integer getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        // A null width writes only the 0 byte, so the reader must not read an int after it.
        if (width == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(width);
        }
    }
}
