/*
 * Gson-mapped sticker image entry holding a url and a withoutTextURL string, which Android
 * components can also pass to each other as a Parcelable.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Webp implements Parcelable {

    @Expose
    @SerializedName("withoutTextURL")
    private String withoutTextURL;
    @Expose
    @SerializedName("url")
    private String url;


    /**
     * Reads only url, matching writeToParcel, so an unparceled copy has withoutTextURL null until
     * setWithoutTextURL is called.
     */
    protected Webp(Parcel in) {
        url = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }



    /**
     * Parcelable factory; newArray returns a null-filled array of the requested size.
     */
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
}
