/*
 * Gson model of a user profile with six String fields, each exposed under a JSON key that matches
 * its field name. Every value stays a plain String, so the birthdate, country code and phone
 * number are not parsed or checked here.
 */
package com.lorlemex.keyboard.sync.model.profileSyncModel;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Profile {
    @Expose
    @SerializedName("birthdate")
    private String birthdate;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("imageURL")
    private String imageURL;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;


    // Getter Methods
    public String getBirthdate() {
        return birthdate;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getGender() {
        return gender;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Each setter stores its argument as given, including null, with no validation or formatting.
     */
    public void setBirthdate( String birthdate ) {
        this.birthdate = birthdate;
    }

    public void setCountryCode( String countryCode ) {
        this.countryCode = countryCode;
    }

    public void setGender( String gender ) {
        this.gender = gender;
    }

    public void setImageURL( String imageURL ) {
        this.imageURL = imageURL;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setPhoneNumber( String phoneNumber ) {
        this.phoneNumber = phoneNumber;
    }
}
