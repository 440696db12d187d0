/*
 * Holds update values read from JSON: an array of device manufacturer names, a latest app version
 * number and a URL.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSettings {
    /**
     * A plain String array returned without copying. It is null when absent, and nothing here
     * compares its entries against the device.
     */
    @Expose
    @SerializedName("includeDeviceManufacturers")
    private String[] includeDeviceManufacturers;

    /**
     * A primitive int, so a missing latestAppVersion reads as 0.
     */
    @Expose
    @SerializedName("latestAppVersion")
    private int latestAppVersion;

    /**
     * The URL is kept as the raw string, with no parsing or format check here.
     */
    @Expose
    @SerializedName("url")
    private String url;

    public String[] getIncludeDeviceManufacturers() {
        return includeDeviceManufacturers;
    }

    public int getLatestAppVersion() {
        return latestAppVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setIncludeDeviceManufacturers(String[] includeDeviceManufacturers) {
        this.includeDeviceManufacturers = includeDeviceManufacturers;
    }

    public void setLatestAppVersion(int latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
