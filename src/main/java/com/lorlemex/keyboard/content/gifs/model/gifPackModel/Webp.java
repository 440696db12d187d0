package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps a single url, which is the only parceled field. A null url round-trips as null because
 * writeValue and readValue handle null.
 */
public class Webp implements Parcelable {

    @Expose
    @SerializedName("url")
    private String url;

    public static final Creator<Webp> CREATOR = new Creator<Webp>() {
        @Override
        public Webp createFromParcel(Parcel in) {
            return new Webp(in);
        }

        @Override
        public Webp[] newArray(int size) {
            return new Webp[size];
        }
    };

    protected Webp(Parcel in) {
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

    public Webp() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
