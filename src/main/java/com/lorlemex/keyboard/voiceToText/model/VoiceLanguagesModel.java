/*
 * Holds one voice-input language as stored by the sync code: its display names, speech identifier,
 * keyboard ids, and the help texts shown during recording, plus an enabled flag and a timestamp.
 * Each field carries Gson @Expose and a @SerializedName equal to its own name. ids is set only
 * through the constructor and is the key the sync code looks rows up by.
 */
package com.lorlemex.keyboard.voiceToText.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceLanguagesModel {

    /**
     * Starts false; the sync code sets it from whether the keyboard language id matches the
     * country id.
     */
    @Expose
    @SerializedName("isVoiceEnabled")
    private Boolean isVoiceEnabled = false;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("googleSpeechIdentifier")
    private String googleSpeechIdentifier;

    /**
     * Comma-terminated text such as "3,7,", built by the sync code; it is "" when the language has
     * no layouts.
     */
    @Expose
    @SerializedName("keyboardLayoutIds")
    private String keyboardLayoutIds;

    @Expose
    @SerializedName("keyboardLanguageId")
    private Integer keyboardLanguageId;

    @Expose
    @SerializedName("longName")
    private String longName;

    @Expose
    @SerializedName("shortName")
    private String shortName;

    @Expose
    @SerializedName("pause")
    private String pause;

    @Expose
    @SerializedName("noInternet")
    private String noInternet;

    @Expose
    @SerializedName("retry")
    private String retry;

    @Expose
    @SerializedName("speak")
    private String speak;

    @Expose
    @SerializedName("speakNow")
    private String speakNow;

    @Expose
    @SerializedName("processing")
    private String processing;

    /**
     * The only help text with a default. It stays "Listening..." when the API sends no help texts,
     * but when help texts are present the setter replaces it, even with null.
     */
    @Expose
    @SerializedName("listening")
    private String listening = "Listening...";

    /**
     * Set when the object is built and refreshed each time voice is enabled, so it holds the
     * creation time or the time of the latest enable.
     */
    @Expose
    @SerializedName("timestamp")
    public Long timestamp = System.currentTimeMillis();

    @Expose
    @SerializedName("ids")
    public Integer ids;

    /**
     * ids is the only value set by the constructor; every other field comes from a default or a
     * setter.
     */
    public VoiceLanguagesModel(Integer ids) {
        this.ids = ids;
    }

    /**
     * The argument is unboxed in the check, so it must not be null. Passing true refreshes
     * timestamp; passing false leaves it unchanged.
     */
    public void setVoiceEnabled(Boolean isVoiceEnabled) {
        this.isVoiceEnabled = isVoiceEnabled;
        if (isVoiceEnabled) {
            setTimestamp(System.currentTimeMillis());
        }
    }

    public String getDescription() {
        return this.description;
    }

    public String getGoogleSpeechIdentifier() {
        return this.googleSpeechIdentifier;
    }

    public Integer getKeyboardLanguageId() {
        return this.keyboardLanguageId;
    }

    public String getKeyboardLayoutIds() {
        return this.keyboardLayoutIds;
    }

    public String getListening() {
        return this.listening;
    }

    public String getLongName() {
        return this.longName;
    }

    public String getNoInternet() {
        return this.noInternet;
    }

    public String getPause() {
        return this.pause;
    }

    public String getProcessing() {
        return this.processing;
    }

    public String getRetry() {
        return this.retry;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getSpeak() {
        return this.speak;
    }

    public String getSpeakNow() {
        return this.speakNow;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public Boolean getVoiceEnabled() {
        return this.isVoiceEnabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoogleSpeechIdentifier(String googleSpeechIdentifier) {
        this.googleSpeechIdentifier = googleSpeechIdentifier;
    }

    public void setKeyboardLanguageId(Integer keyboardLanguageId) {
        this.keyboardLanguageId = keyboardLanguageId;
    }

    public void setKeyboardLayoutIds(String keyboardLayoutIds) {
        this.keyboardLayoutIds = keyboardLayoutIds;
    }

    public void setListening(String listening) {
        this.listening = listening;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setNoInternet(String noInternet) {
        this.noInternet = noInternet;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }

    public void setSpeakNow(String speakNow) {
        this.speakNow = speakNow;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
