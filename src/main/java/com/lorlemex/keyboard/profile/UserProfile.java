/*
 * Holds the profile fields that the settings screen edits: name, birthday, gender, image path and
 * contact as strings, plus two boxed Integer flags for cloud sync.
 */
package com.lorlemex.keyboard.profile;

public class UserProfile {

    private long id;
    /**
     * Holds the file path string that the crop screen returns, or the image URI string read from
     * the cloud-sync prefs.
     */
    private String imagePath;
    private String name;
    private String birthday;
    private String gender;
    private String contact;
    /**
     * Set to 1 when auto-sync is switched on and to 0 when it is switched off, in step with
     * cloudSyncEnabled.
     */
    private Integer syncPending;
    /**
     * A boxed Integer, so it stays null until the auto-sync switch sets it to 1 or 0.
     */
    private Integer cloudSyncEnabled;

    public String getBirthday() {
        return birthday;
    }

    public long getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getContact() {
        return contact;
    }

    public Integer getCloudSyncEnabled() {
        return cloudSyncEnabled;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSyncPending(Integer syncPending) {
        this.syncPending = syncPending;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCloudSyncEnabled(Integer cloudSyncEnabled) {
        this.cloudSyncEnabled = cloudSyncEnabled;
    }
}
