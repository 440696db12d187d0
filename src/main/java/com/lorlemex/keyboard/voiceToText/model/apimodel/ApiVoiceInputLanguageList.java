/*
 * Gson wrapper for a JSON object whose voiceInputLanguages array becomes a list of
 * VoiceInputLanguage entries.
 */
package com.lorlemex.keyboard.voiceToText.model.apimodel;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiVoiceInputLanguageList {

    @Expose
    @SerializedName("voiceInputLanguages")
    private List<VoiceInputLanguage> voiceInputLanguages = null;

    public List<VoiceInputLanguage> getVoiceInputLanguages() {
        return voiceInputLanguages;
    }

    public void setVoiceInputLanguages(List<VoiceInputLanguage> voiceInputLanguages) {
        this.voiceInputLanguages = voiceInputLanguages;
    }

}
