package com.lorlemex.keyboard.model;

import com.google.gson.annotations.SerializedName;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class CdnRequestTimeout {
    @SerializedName("default")
    private Long defaultTimeout;
    private Long kbl;

    public Long getDefault() {
        return defaultTimeout;
    }

    public Long getKbl() {
        return kbl;
    }
}
