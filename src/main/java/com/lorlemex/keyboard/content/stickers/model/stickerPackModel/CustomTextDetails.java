/*
 * Holds text styling for a sticker that Gson reads from JSON: a Font, an original width and
 * height, a Position, a Shadow and three stroke objects. It also implements Parcelable, but the
 * parcel form carries only the two size fields. An instance rebuilt through CREATOR therefore has
 * null font, position, shadow and strokes. The Parcel constructor and writeToParcel must use the
 * same order: height first, then width, each as a presence byte followed by an int when present.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomTextDetails implements Parcelable {

    @SerializedName("font")
    @Expose
    private Font font;

    @SerializedName("originalHeight")
    @Expose
    private Integer originalHeight;

    @SerializedName("originalWidth")
    @Expose
    private Integer originalWidth;

    @SerializedName("position")
    @Expose
    private Position position;

    @SerializedName("shadow")
    @Expose
    private Shadow shadow;

    @SerializedName("stroke1")
    @Expose
    private Stroke1 stroke1;

    @SerializedName("stroke2")
    @Expose
    private Stroke2 stroke2;

    @SerializedName("stroke3")
    @Expose
    private Stroke3 stroke3;

    /**
     * For each size field, reads one byte, and only when that byte is nonzero reads an int. For
     * example, the bytes 0, then 1, then 512 give a null originalHeight and an originalWidth of
     * 512.
     */
    protected CustomTextDetails(Parcel in) {
        if (in.readByte() == 0) {
            originalHeight = null;
        } else {
            originalHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            originalWidth = null;
        } else {
            originalWidth = in.readInt();
        }
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel. newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<CustomTextDetails> CREATOR = new Creator<CustomTextDetails>() {
        @Override
        public CustomTextDetails createFromParcel(Parcel in) {
            return new CustomTextDetails(in);
        }

        @Override
        public CustomTextDetails[] newArray(int size) {
            return new CustomTextDetails[size];
        }
    };

    public Font getFont() {
        return font;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public Position getPosition() {
        return position;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public Stroke1 getStroke1() {
        return stroke1;
    }

    public Stroke2 getStroke2() {
        return stroke2;
    }

    public Stroke3 getStroke3() {
        return stroke3;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    public void setStroke1(Stroke1 stroke1) {
        this.stroke1 = stroke1;
    }

    public void setStroke2(Stroke2 stroke2) {
        this.stroke2 = stroke2;
    }

    public void setStroke3(Stroke3 stroke3) {
        this.stroke3 = stroke3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Integer is written as a single 0 byte with no int after it, so the reader knows
        // to skip the int. A non-null value is written as a 1 byte followed by the int.
        if (originalHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originalHeight);
        }
        if (originalWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originalWidth);
        }
    }

}
