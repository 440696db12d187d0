/*
 * Holds one font's id and name, which travel two ways: as JSON through Gson's annotated fields, or
 * through an Android Parcel using CREATOR, writeToParcel and the Parcel constructor. writeToParcel
 * writes id then name, and the Parcel constructor reads them back in that same order. The
 * no-argument constructor leaves id at 0 and name null. In the constants, id 0 is the Basic font.
 */
package com.zenrania.headcreation.stickerCreator.fonts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model for storing font information
 */
public class CoolFont implements Parcelable {

    public static final Creator<CoolFont> CREATOR = new Creator<CoolFont>() {

        @Override
        public CoolFont createFromParcel(Parcel in) {
            return new CoolFont(in);
        }

        @Override
        public CoolFont[] newArray(int size) {
            return new CoolFont[size];
        }
    };

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    protected CoolFont(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
    }

    public CoolFont() {
    }

    public CoolFont(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
