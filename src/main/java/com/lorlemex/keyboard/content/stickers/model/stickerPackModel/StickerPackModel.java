/*
 * Holds a list of StickerPack objects under the stickerPacks JSON key and carries that list
 * through an Android Parcel as a typed list.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerPackModel implements Parcelable {

    @SerializedName("stickerPacks")
    @Expose
    private List<StickerPack> stickerPacks = null;

    protected StickerPackModel(Parcel in) {
        // Pairs with writeTypedList below and builds each element through StickerPack.CREATOR. A
        // list written as null reads back as null rather than as an empty list.
        stickerPacks = in.createTypedArrayList(StickerPack.CREATOR);
    }

    public static final Creator<StickerPackModel> CREATOR = new Creator<StickerPackModel>() {
        @Override
        public StickerPackModel createFromParcel(Parcel in) {
            return new StickerPackModel(in);
        }

        @Override
        public StickerPackModel[] newArray(int size) {
            return new StickerPackModel[size];
        }
    };

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(stickerPacks);
    }

}
