package com.lorlemex.keyboard.predictionai;

import app.language.check.LanguageRuleSet;

/** Prepares typed text for the prediction models by the characters the current language allows. */
public final class LanguageRuleEngine {
    public static final String ACCEPT = "accept";
    public static final String REJECT = "reject";

    private LanguageRuleEngine() {
    }

    /** The text with only the language's characters and single spaces between words. */
    public static String preprocessText(String text, LanguageRuleSet rules) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                kept.append(' ');
            } else if (rules.matchesAllCharacters(String.valueOf(c))) {
                kept.append(c);
            }
        }
        return kept.toString().trim().replaceAll(" +", " ");
    }

    /** ACCEPT when the last word is written in the language only, else REJECT. */
    public static String getValidationResult(String text, LanguageRuleSet rules) {
        String[] words = text.trim().split("\\s+");
        return rules.matchesAllCharacters(words[words.length - 1]) ? ACCEPT : REJECT;
    }
}
