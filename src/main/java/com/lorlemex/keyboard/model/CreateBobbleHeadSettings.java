package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class CreateBobbleHeadSettings {
    private Integer loadingScreenTimeout;
    private Integer requestTimeout;

    public Integer getLoadingScreenTimeout() {
        return loadingScreenTimeout;
    }

    public Integer getRequestTimeout() {
        return requestTimeout;
    }
}
