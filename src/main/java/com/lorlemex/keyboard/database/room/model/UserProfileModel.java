/*
 * Serializable holder for one user profile's stored values, with no logic beyond its accessors. It
 * can be filled through the full constructor, through the no-argument constructor plus setters, or
 * copied from a UserProfile by fromUserProfile.
 */
package com.lorlemex.keyboard.database.room.model;

import com.lorlemex.keyboard.profile.UserProfile;

import java.io.Serializable;

public class UserProfileModel implements Serializable {

    /**
     * The last two arguments are syncStatus then imageSyncStatus, the reverse of the field order
     * below. Both are Integer, so swapping them still compiles.
     */
    public UserProfileModel(long cloudAccountId, String name, String gender, String birthday, String profileImagePath, String profileImageURL, Integer syncStatus, Integer imageSyncStatus) {
        this.cloudAccountId = cloudAccountId;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.profileImagePath = profileImagePath;
        this.profileImageURL = profileImageURL;
        this.syncStatus = syncStatus;
        this.imageSyncStatus = imageSyncStatus;
    }

    /**
     * Both sync fields take the same getCloudSyncEnabled value, and profileImageURL is filled from
     * getContact rather than from an image getter. A null profile throws NullPointerException on
     * the first read.
     */
    public static UserProfileModel fromUserProfile(UserProfile profile) {
        UserProfileModel model = new UserProfileModel();
        model.cloudAccountId = profile.getId();
        model.birthday = profile.getBirthday();
        model.name = profile.getName();
        model.gender = profile.getGender();
        model.imageSyncStatus = profile.getCloudSyncEnabled();
        model.profileImagePath = profile.getImagePath();
        model.profileImageURL = profile.getContact();
        model.syncStatus = profile.getCloudSyncEnabled();
        return model;
    }


    /**
     * Leaves cloudAccountId at 0 and every object field null until the setters run.
     */
    public UserProfileModel(){ }

    private long cloudAccountId;

    private String name;

    private String gender;

    private String birthday;

    private String profileImagePath;

    private String profileImageURL;

    /**
     * Integer rather than int, so both sync fields can be null, and unboxing them into an int
     * would then throw.
     */
    private Integer imageSyncStatus;

    private Integer syncStatus;

    public String getBirthday() {
        return birthday;
    }

    public long getCloudAccountId() {
        return cloudAccountId;
    }

    public String getGender() {
        return gender;
    }

    public Integer getImageSyncStatus() {
        return imageSyncStatus;
    }

    public String getName() {
        return name;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public void setCloudAccountId(long cloudAccountId) {
        this.cloudAccountId = cloudAccountId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageSyncStatus(Integer imageSyncStatus) {
        this.imageSyncStatus = imageSyncStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }


}
