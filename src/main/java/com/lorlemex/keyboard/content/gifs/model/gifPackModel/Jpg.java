/*
 * Parcelable, Gson-mapped holder for one JPEG url, nested inside Banner and parceled as a single
 * tagged value.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Jpg implements Parcelable {

    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Android finds this static CREATOR field by name when Banner reads its Jpg back with
     * readValue.
     */
    public static final Creator<Jpg> CREATOR = new Creator<Jpg>() {
        @Override
        public Jpg createFromParcel(Parcel in) {
            return new Jpg(in);
        }

        @Override
        public Jpg[] newArray(int size) {
            return new Jpg[size];
        }
    };

    protected Jpg(Parcel in) {
        // Reads the single value that writeToParcel wrote; its null tag keeps a missing url null
        // instead of failing the cast.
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
    public Jpg() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
