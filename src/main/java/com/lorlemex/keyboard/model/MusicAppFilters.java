/*
 * Describes one app filter by package name and minimum supported version. The version is held both
 * as a string and as a numeric version code.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MusicAppFilters {

    @Expose
    @SerializedName("minimumSupportVersion")
    private String minimumSupportVersion;

    /**
     * A primitive long, so a missing key yields 0, while the string form beside it stays null in
     * that case.
     */
    @Expose
    @SerializedName("minimumSupportVersionCode")
    private long minimumSupportVersionCode;

    /**
     * Stored exactly as given; no matching or normalization of the package name happens here.
     */
    @Expose
    @SerializedName("packageName")
    private String packageName;

    public String getMinimumSupportVersion() {
        return minimumSupportVersion;
    }

    public long getMinimumSupportVersionCode() {
        return minimumSupportVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setMinimumSupportVersion(String minimumSupportVersion) {
        this.minimumSupportVersion = minimumSupportVersion;
    }

    public void setMinimumSupportVersionCode(long minimumSupportVersionCode) {
        this.minimumSupportVersionCode = minimumSupportVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
