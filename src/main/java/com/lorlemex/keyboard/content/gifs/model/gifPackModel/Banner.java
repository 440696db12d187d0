/*
 * Parcelable, Gson-mapped banner image with height, width and a nested Jpg. Parceling uses
 * writeValue and readValue, which write a type tag before each value, so null fields survive the
 * round trip.
 */
package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("jpg")
    @Expose
    private Jpg jpg;

    /**
     * Android builds instances from a Parcel through this static field named CREATOR; without it,
     * unparceling a Banner fails.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * Reads height, width, jpg in exactly the order writeToParcel writes them; swapping either
     * side would put the width into height, or try to cast a Jpg to Integer.
     */
    protected Banner(Parcel in) {
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        // writeValue stores a Parcelable Jpg with its class name, and readValue loads that class
        // through the loader given here.
        jpg = (Jpg) in.readValue(Jpg.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeValue(jpg);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public Banner() {
    }

    public Integer getHeight() {
        return height;
    }

    public Jpg getJpg() {
        return jpg;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setJpg(Jpg jpg) {
        this.jpg = jpg;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
