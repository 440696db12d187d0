package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A GIF pack of the store answer (gifPacks / gifPack): its id and name, parceled in that order.
 */
public class GifPack implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public static final Creator<GifPack> CREATOR = new Creator<GifPack>() {
        @Override
        public GifPack createFromParcel(Parcel in) {
            return new GifPack(in);
        }

        @Override
        public GifPack[] newArray(int size) {
            return new GifPack[size];
        }
    };

    protected GifPack(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
    }

    public GifPack() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
