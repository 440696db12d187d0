/*
 * Parcelable, Gson-mapped holder for one gif url, used by the rendition classes for their gif
 * source.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gif_ implements Parcelable {

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Android finds this static CREATOR field by name when a rendition reads its Gif_ back with
     * readValue.
     */
    public static final Creator<Gif_> CREATOR = new Creator<Gif_>() {
        @Override
        public Gif_ createFromParcel(Parcel in) {
            return new Gif_(in);
        }

        @Override
        public Gif_[] newArray(int size) {
            return new Gif_[size];
        }
    };

    protected Gif_(Parcel in) {
        // writeValue tagged the value as a string or as null, so a null url comes back as null and
        // the cast never fails.
        url = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-arg constructor for Gson and for callers building one by hand.
     */
    public Gif_() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
