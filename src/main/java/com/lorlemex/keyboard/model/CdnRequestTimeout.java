package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class CdnRequestTimeout {
    private Long default;
    private Long kbl;

    public Long getDefault() {
        return default;
    }

    public Long getKbl() {
        return kbl;
    }
}
