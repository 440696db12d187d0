package com.lorlemex.keyboard.sync.model.profileSyncModel;

import androidx.annotation.Keep;

import ke.a_2;
import ke.c_2;

@Keep
public class Profile {
    /**
     * All fields are plain Strings and start as null, and the setters accept any value. No
     * constructor is declared, so the implicit no-argument one exists. birthdate and phoneNumber
     * are stored without format checks.
     */
    @a_2
    @c_2("birthdate")
    private String birthdate;
    @a_2
    @c_2("countryCode")
    private String countryCode;
    @a_2
    @c_2("gender")
    private String gender;
    @a_2
    @c_2("imageURL")
    private String imageURL;
    @a_2
    @c_2("name")
    private String name;
    @a_2
    @c_2("phoneNumber")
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
