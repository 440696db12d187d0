/*
 * Wraps a single StickerPack under the stickerPack JSON key and hands Parcel work to it.
 * writeToParcel writes it with writeParcelable, and the Parcel constructor reads it back with
 * readParcelable.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerPackDetail implements Parcelable {

    @SerializedName("stickerPack")
    @Expose
    private StickerPack stickerPack;

    protected StickerPackDetail(Parcel in) {
        // Passes StickerPack's class loader so Android can load the class recorded in the parcel.
        // A stickerPack that was written as null reads back as null.
        stickerPack = (StickerPack) in.readParcelable(StickerPack.class.getClassLoader());
    }

    public static final Creator<StickerPackDetail> CREATOR = new Creator<StickerPackDetail>() {
        @Override
        public StickerPackDetail createFromParcel(Parcel in) {
            return new StickerPackDetail(in);
        }

        @Override
        public StickerPackDetail[] newArray(int size) {
            return new StickerPackDetail[size];
        }
    };

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed unchanged to the nested object's own writeToParcel.
        dest.writeParcelable(stickerPack, flags);
    }

}
