/*
 * Parcelable, Gson-mapped holder for one PNG url, parceled as a single tagged value with
 * writeValue and readValue.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Png implements Parcelable {

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Android finds this static CREATOR field by name when a parent object reads a Png back from a
     * Parcel.
     */
    public static final Creator<Png> CREATOR = new Creator<Png>() {
        @Override
        public Png createFromParcel(Parcel in) {
            return new Png(in);
        }

        @Override
        public Png[] newArray(int size) {
            return new Png[size];
        }
    };

    protected Png(Parcel in) {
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
    public Png() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
