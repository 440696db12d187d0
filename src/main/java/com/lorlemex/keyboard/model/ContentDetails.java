package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class ContentDetails {
    private Integer numContents;
    private Integer numBigmojis;
    private Integer numStickers;
    private Integer numGifs;
    private Integer defaultPageLimit;

    public Integer getNumContents() {
        return numContents;
    }

    public Integer getNumBigmojis() {
        return numBigmojis;
    }

    public Integer getNumStickers() {
        return numStickers;
    }

    public Integer getNumGifs() {
        return numGifs;
    }

    public Integer getDefaultPageLimit() {
        return defaultPageLimit;
    }
}
