/*
 * Holds seven display strings for a voice input language, each filled by Gson from the JSON key of
 * the same name inside a language's helpTexts object. No field has a default, so any key absent
 * from the response leaves its getter returning null.
 */
package com.lorlemex.keyboard.voiceToText.model.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelpTexts {

    @Expose
    @SerializedName("listening")
    private String listening;
    @Expose
    @SerializedName("noInternet")
    private String noInternet;
    @Expose
    @SerializedName("pause")
    private String pause;
    @Expose
    @SerializedName("processing")
    private String processing;
    @Expose
    @SerializedName("retry")
    private String retry;
    @Expose
    @SerializedName("speak")
    private String speak;
    @Expose
    @SerializedName("speakNow")
    private String speakNow;

    public String getListening() {
        return listening;
    }

    public String getNoInternet() {
        return noInternet;
    }

    public String getPause() {
        return pause;
    }

    public String getProcessing() {
        return processing;
    }

    public String getRetry() {
        return retry;
    }

    public String getSpeak() {
        return speak;
    }

    public String getSpeakNow() {
        return speakNow;
    }

    /**
     * Setters store the given value as is, with no null or empty check.
     */
    public void setListening(String listening) {
        this.listening = listening;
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

    public void setSpeak(String speak) {
        this.speak = speak;
    }

    public void setSpeakNow(String speakNow) {
        this.speakNow = speakNow;
    }
}
