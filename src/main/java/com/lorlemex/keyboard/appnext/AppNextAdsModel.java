package com.lorlemex.keyboard.appnext;

/**
 * The recommended-apps settings the server sends; only whether they are on is read.
 */
public class AppNextAdsModel {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
