/*
 * Holds sound bar settings mapped by Gson. It combines flags with nested objects for dismiss text,
 * music app filters, paused-state limits, redirect text, tutorial prompt settings and tutorial
 * timing. Getters return the nested objects themselves, so a missing section shows up as null. One
 * flag, showMusicIconOnTopBar, has a field default of true and no @Expose annotation, so it
 * behaves differently from the rest.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoundBarSettings {

    /**
     * A primitive boolean, false when the key is absent; the same holds for enable.
     */
    @Expose
    @SerializedName("defaultState")
    private boolean defaultState;

    @Expose
    @SerializedName("dismissText")
    private DismissText dismissText;

    @Expose
    @SerializedName("enable")
    private boolean enable;

    /**
     * A single MusicAppFilters object rather than a list, so it carries one package name and one
     * minimum version.
     */
    @Expose
    @SerializedName("musicAppFilters")
    private MusicAppFilters musicAppFilters;

    /**
     * The SerializedName value must keep this exact spelling to match payloads. It nests the
     * consecutive-session and time limits.
     */
    @Expose
    @SerializedName("pausedStateVisbilitySettings")
    private PausedStateVisbilitySettings pausedStateVisbilitySettings;

    @Expose
    @SerializedName("settingRedirectText")
    private SettingRedirectText settingRedirectText;

    /**
     * A nested object that, in its own class, holds a set read only when unexposed fields are
     * included.
     */
    @Expose
    @SerializedName("soundBarTutorialPromptSettings")
    private SoundBarTutorialPromptSettings soundBarTutorialPromptSettings;

    @Expose
    @SerializedName("tutorialSettings")
    private TutorialSettings tutorialSettings;

    @SerializedName("showMusicIconOnTopBar")
    private boolean showMusicIconOnTopBar = true;

    public DismissText getDismissText() {
        return dismissText;
    }

    public MusicAppFilters getMusicAppFilters() {
        return musicAppFilters;
    }

    public PausedStateVisbilitySettings getPausedStateVisbilitySettings() {
        return pausedStateVisbilitySettings;
    }

    public SettingRedirectText getSettingRedirectText() {
        return settingRedirectText;
    }

    /**
     * Uses a get prefix, unlike isEnable and isDefaultState for the other two booleans.
     */
    public boolean getShowMusicIconOnTopBar() {
        return showMusicIconOnTopBar;
    }

    public SoundBarTutorialPromptSettings getSoundBarTutorialPromptSettings() {
        return soundBarTutorialPromptSettings;
    }

    public TutorialSettings getTutorialSettings() {
        return tutorialSettings;
    }

    public boolean isDefaultState() {
        return defaultState;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }

    public void setDismissText(DismissText dismissText) {
        this.dismissText = dismissText;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMusicAppFilters(MusicAppFilters musicAppFilters) {
        this.musicAppFilters = musicAppFilters;
    }

    public void setPausedStateVisbilitySettings(PausedStateVisbilitySettings pausedStateVisbilitySettings) {
        this.pausedStateVisbilitySettings = pausedStateVisbilitySettings;
    }

    public void setSettingRedirectText(SettingRedirectText settingRedirectText) {
        this.settingRedirectText = settingRedirectText;
    }

    public void setShowMusicIconOnTopBar(boolean showMusicIconOnTopBar) {
        this.showMusicIconOnTopBar = showMusicIconOnTopBar;
    }

    public void setSoundBarTutorialPromptSettings(SoundBarTutorialPromptSettings soundBarTutorialPromptSettings) {
        this.soundBarTutorialPromptSettings = soundBarTutorialPromptSettings;
    }

    public void setTutorialSettings(TutorialSettings tutorialSettings) {
        this.tutorialSettings = tutorialSettings;
    }


}
