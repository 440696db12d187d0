/*
 * Wraps a single GifPack read from the gifPack key of a JSON response. The pack is written to the
 * parcel with writeParcelable and read back with readParcelable. There is no public constructor,
 * so Gson or the Parcel path creates instances.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifPackDetail implements Parcelable {

    @SerializedName("gifPack")
    @Expose
    private GifPack gifPack;
    public static final Creator<GifPackDetail> CREATOR = new Creator<GifPackDetail>() {
        @Override
        public GifPackDetail createFromParcel(Parcel in) {
            return new GifPackDetail(in);
        }

        @Override
        public GifPackDetail[] newArray(int size) {
            return new GifPackDetail[size];
        }
    };

    protected GifPackDetail(Parcel in) {
        // readParcelable reads the class name written by writeParcelable and loads it with
        // GifPack's class loader. A null pack was written as a null name, so it comes back as
        // null.
        gifPack = (GifPack) in.readParcelable(GifPack.class.getClassLoader());
    }

    public GifPack getGifPack() {
        return gifPack;
    }

    public void setGifPack(GifPack gifPack) {
        this.gifPack = gifPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the pack, including its class name, and passes the caller's flags through to
        // GifPack.
        dest.writeParcelable(gifPack, flags);
    }
}
