package com.lorlemex.keyboard.model;

import java.util.Set;

/**
 * Word suggestion strip settings from the user configuration: the defaults and per-language custom
 * settings.
 */
public class SuggestionStripSettings {

    public static class CustomSettings {
        private Integer numSuggestions;
        private Boolean showTypedTextInSuggestions;
        private Languages[] languages;

        public Integer getNumSuggestions() {
            return numSuggestions;
        }

        public Boolean isShowTypedTextInSuggestions() {
            return showTypedTextInSuggestions;
        }

        public Languages[] getLanguages() {
            return languages;
        }
    }

    public static class Languages {
        private Set<String> codes;
        private Set<String> layouts;

        public Set<String> getCodes() {
            return codes;
        }

        public Set<String> getLayouts() {
            return layouts;
        }
    }

    public static class DefaultSettings {
        private Float adaptiveCharacterSpacingStepInterval;
        private Long alphabetHiddenSuggestionCountThreshold;
        private FontSize fontSize;
        private Integer numSuggestions;
        private Boolean showTypedTextInSuggestions;
        private Set<String> suggestionAlgorithmPriority;

        public Float getAdaptiveCharacterSpacingStepInterval() {
            return adaptiveCharacterSpacingStepInterval;
        }

        public Long getAlphabetHiddenSuggestionCountThreshold() {
            return alphabetHiddenSuggestionCountThreshold;
        }

        public FontSize getFontSize() {
            return fontSize;
        }

        public Integer getNumSuggestions() {
            return numSuggestions;
        }

        public Boolean isShowTypedTextInSuggestions() {
            return showTypedTextInSuggestions;
        }

        public Set<String> getSuggestionAlgorithmPriority() {
            return suggestionAlgorithmPriority;
        }
    }

    public static class FontSize {
        private Long max;
        private Long min;

        public Long getMax() {
            return max;
        }

        public Long getMin() {
            return min;
        }
    }
}
