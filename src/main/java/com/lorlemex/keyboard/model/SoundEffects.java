package com.lorlemex.keyboard.model;

import java.io.Serializable;

/**
 * One theme effect file: where it is served, the keys it plays on and where it was saved.
 */
public class SoundEffects implements Serializable {
    private String url;
    private String[] keys;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
