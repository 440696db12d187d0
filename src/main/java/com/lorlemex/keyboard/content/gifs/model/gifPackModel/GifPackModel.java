/*
 * Gson-mapped list of gif packs from a gifPacks key, which can also be sent through a Parcel as a
 * single list written with writeList and read back with readList.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifPackModel implements Parcelable {

    @SerializedName("gifPacks")
    @Expose
    private List<GifPack> gifPacks = null;
    public static final Creator<GifPackModel> CREATOR = new Creator<GifPackModel>() {
        @Override
        public GifPackModel createFromParcel(Parcel in) {
            return new GifPackModel(in);
        }

        @Override
        public GifPackModel[] newArray(int size) {
            return new GifPackModel[size];
        }
    };

    /**
     * readList adds into an existing list, so the list must be created first; as a result gifPacks
     * is never null after unparceling, even when it was null before.
     */
    protected GifPackModel(Parcel in) {
        gifPacks = new ArrayList<>();
        // Each element was written with writeValue, which records its class name, so GifPack's
        // class loader is used to rebuild the elements in order.
        in.readList(gifPacks, GifPack.class.getClassLoader());
    }

    public GifPackModel() {
    }

    public List<GifPack> getGifPacks() {
        return gifPacks;
    }

    public void setGifPacks(List<GifPack> gifPacks) {
        this.gifPacks = gifPacks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each element as a tagged value, so elements must be of a type
        // writeValue accepts, such as Parcelable.
        dest.writeList(gifPacks);
    }
}
