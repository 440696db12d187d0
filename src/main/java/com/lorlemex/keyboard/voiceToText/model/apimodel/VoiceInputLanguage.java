/*
 * Describes one voice input language as Gson reads it from the language list response: display
 * names, a speech identifier string, its help texts and the keyboard language and layout ids it
 * links to. Fields are filled by name from the JSON keys; getters return the stored references and
 * setters replace them without checks.
 */
package com.lorlemex.keyboard.voiceToText.model.apimodel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceInputLanguage {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("googleSpeechIdentifier")
    private String googleSpeechIdentifier;
    @Expose
    @SerializedName("helpTexts")
    private HelpTexts helpTexts;
    /**
     * Boxed Integer rather than int, so a missing id stays null; unboxing it, for example in a
     * comparison with an int, would throw NullPointerException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("keyboardLanguageId")
    private Integer keyboardLanguageId;
    @Expose
    @SerializedName("longName")
    private String longName;
    @Expose
    @SerializedName("shortName")
    private String shortName;
    /**
     * Starts as an empty list, so a response without this key yields an empty list rather than
     * null, unlike the other fields.
     */
    @Expose
    @SerializedName("keyboardLayoutIds")
    private List<Integer> keyboardLayoutIds = new ArrayList<>();

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the google speech identifier
     */
    public String getGoogleSpeechIdentifier() {
        return googleSpeechIdentifier;
    }

    /**
     * @return the help texts
     */
    public HelpTexts getHelpTexts() {
        return helpTexts;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return the keyboard language id
     */
    public Integer getKeyboardLanguageId() {
        return keyboardLanguageId;
    }

    /**
     * @return the keyboard layout ids
     */
    public List<Integer> getKeyboardLayoutIds() {
        // Returns the live list, so changes made through it alter this object's state.
        return keyboardLayoutIds;
    }

    /**
     * @return the long name
     */
    public String getLongName() {
        return longName;
    }

    /**
     * @return the short name
     */
    public String getShortName() {
        return shortName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoogleSpeechIdentifier(String googleSpeechIdentifier) {
        this.googleSpeechIdentifier = googleSpeechIdentifier;
    }

    /**
     * Stores the reference, so later edits to the passed HelpTexts show through getHelpTexts.
     */
    public void setHelpTexts(HelpTexts helpTexts) {
        this.helpTexts = helpTexts;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKeyboardLanguageId(Integer keyboardLanguageId) {
        this.keyboardLanguageId = keyboardLanguageId;
    }

    public void setKeyboardLayoutIds(List<Integer> keyboardLayoutIds) {
        this.keyboardLayoutIds = keyboardLayoutIds;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
