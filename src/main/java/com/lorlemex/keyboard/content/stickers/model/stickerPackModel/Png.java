/*
 * Holds the url and withoutTextURL strings for a PNG image. Gson fills it from JSON, and it is
 * carried through an Android Parcel as two strings.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Png implements Parcelable {

    /**
     * This field is declared before url, but url goes first in the parcel. Field order affects
     * neither the JSON mapping, which goes by key, nor the parcel layout, which goes by the read
     * and write calls.
     */
    @SerializedName("withoutTextURL")
    @Expose
    private String withoutTextURL;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Reads url then withoutTextURL, mirroring writeToParcel. A field added to one side must be
     * added to the other at the same position.
     */
    protected Png(Parcel in) {
        url = in.readString();
        withoutTextURL = in.readString();
    }

    /**
     * Android uses this to rebuild a Png from a Parcel. newArray returns an array of nulls.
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

    public String getUrl() {
        return url;
    }

    public String getWithoutTextURL() {
        return withoutTextURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWithoutTextURL(String withoutTextURL) {
        this.withoutTextURL = withoutTextURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(withoutTextURL);
    }

}
