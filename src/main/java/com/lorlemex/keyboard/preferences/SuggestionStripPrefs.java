/*
 * Stores suggestion strip settings in a private preference file behind a synchronized singleton.
 * These cover suggestion counts, font size bounds, typed-text display flags, language code and
 * layout sets, a response hash and an update flag. Getters read the saved file with per-key
 * defaults. Setters stage values on one shared static editor, which apply() saves together.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Suggestion strip preference class
 */
public class SuggestionStripPrefs
{

    /**
     * Static and set by the private constructor, so every caller of getInstance() shares this
     * handle and editor.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static SuggestionStripPrefs sInstance = null;

    private SuggestionStripPrefs()
    {
        sharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "SuggestionStripPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized SuggestionStripPrefs getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new SuggestionStripPrefs();
        }
        return sInstance;
    }

    /**
     * Builds a fresh one-element set on each call, so a caller that changes a returned default
     * cannot alter later defaults.
     */
    private Set defaultLanguageCodes()
    {
        return new LinkedHashSet<>(Collections.singletonList(""));
    }

    /**
     * The LinkedHashSet keeps the two layout names in the listed order whenever this default is
     * returned.
     */
    private Set defaultLanguageLayouts()
    {
        return new LinkedHashSet<>(Arrays.asList("inscript", "macronian"));
    }

    public void apply()
    {
        if (editor != null)
        {
            Logger.logDebug("SuggestionStripPrefs", "SuggestionStripPrefs apply");
            editor.apply();
        }
    }


    /**
     * Defaults to 0 when unset, while getDefaultNumSuggestions falls back to 2.
     */
    public int getCustomNumSuggestions()
    {
        return sharedPreferences.getInt("custom_num_suggestions", 0);
    }


    public int getDefaultNumSuggestions()
    {
        return sharedPreferences.getInt("default_num_suggestions", 2);
    }


    /**
     * The defaults give a font range of 17 to 18 when neither bound has been saved. The setters
     * store each bound independently without comparing the two.
     */
    public long getMaxFontSize()
    {
        return sharedPreferences.getLong("max_font_size", 18);
    }


    public long getMinFontSize()
    {
        return sharedPreferences.getLong("min_font_size", 17);
    }


    public String getResponseMd5Hash()
    {
        return sharedPreferences.getString("response_md5_hash", "");
    }


    public boolean isShowTypedTextInSuggestions()
    {
        return sharedPreferences.getBoolean("show_typed_text_in_suggestions", true);
    }


    public boolean isShowTypedTextInSuggestionsDefault()
    {
        return sharedPreferences.getBoolean("show_typed_text_in_suggestions_default", true);
    }


    /**
     * Returns the saved set, or the one-element default from defaultLanguageCodes() when the key
     * is absent.
     */
    public Set getSuggestionLanguageCodes()
    {
        return sharedPreferences.getStringSet("suggestion_language_codes", defaultLanguageCodes());
    }

    public Set getSuggestionLanguageLayouts()
    {
        // Returns the saved layouts, or the ordered two-name default when the key is absent.
        return sharedPreferences.getStringSet("suggestion_language_layouts", defaultLanguageLayouts());
    }


    public boolean isSuggestionResponseUpdated()
    {
        return sharedPreferences.getBoolean("suggestion_response_updated", false);
    }

    public void setSuggestionResponseUpdated(boolean suggestionResponseUpdated)
    {
        editor.putBoolean("suggestion_response_updated", suggestionResponseUpdated);
    }

    /**
     * The Float is unboxed for putFloat, so a null argument throws NullPointerException.
     */
    public void setAdaptiveCharacterSpacingStepInterval(Float adaptiveCharacterSpacingStepInterval)
    {
        editor.putFloat("adaptive_character_spacing_step_interval", adaptiveCharacterSpacingStepInterval);
    }

    public void setAlphabetHiddenSuggestionCountThreshold(long alphabetHiddenSuggestionCountThreshold)
    {
        editor.putLong("alphabet_hidden_suggestion_count_threshold", alphabetHiddenSuggestionCountThreshold);
    }

    public void setCustomNumSuggestions(int customNumSuggestions)
    {
        editor.putInt("custom_num_suggestions", customNumSuggestions);
    }

    public void setDefaultNumSuggestions(int defaultNumSuggestions)
    {
        editor.putInt("default_num_suggestions", defaultNumSuggestions);
    }

    public void setMaxFontSize(long maxFontSize)
    {
        editor.putLong("max_font_size", maxFontSize);
    }

    public void setMinFontSize(long minFontSize)
    {
        editor.putLong("min_font_size", minFontSize);
    }

    public void setResponseMd5Hash(String responseMd5Hash)
    {
        editor.putString("response_md5_hash", responseMd5Hash);
    }

    public void setShowTypedTextInSuggestions(boolean showTypedTextInSuggestions)
    {
        editor.putBoolean("show_typed_text_in_suggestions", showTypedTextInSuggestions);
    }

    public void setShowTypedTextInSuggestionsDefault(boolean showTypedTextInSuggestionsDefault)
    {
        editor.putBoolean("show_typed_text_in_suggestions_default", showTypedTextInSuggestionsDefault);
    }

    /**
     * The raw Set is handed to putStringSet, so its elements must be strings.
     */
    public void setSuggestionLanguageCodes(Set suggestionLanguageCodes)
    {
        editor.putStringSet("suggestion_language_codes", suggestionLanguageCodes);
    }

    public void setSuggestionLanguageLayouts(Set suggestionLanguageLayouts)
    {
        editor.putStringSet("suggestion_language_layouts", suggestionLanguageLayouts);
    }

    public void setSuggestionAlgorithmPriority(Set suggestionAlgorithmPriority)
    {
        editor.putStringSet("suggestion_algorithm_priority", suggestionAlgorithmPriority);
    }

}
