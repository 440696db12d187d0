/*
 * Contract for an AI dictionary holder that pairs a language rule set with a read-only binary
 * dictionary, returns suggestions for an input and count, and can be destroyed.
 */
package ai.dictionary;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import app.language.check.LanguageRuleSet;

import java.util.List;

public interface AiDictionaryHolder {

    void destroy();

    LanguageRuleSet getDictionaryProvider();

    List getSuggestions(String input, int count);

    ReadOnlyBinaryDictionary getReadOnlyDictionary();

    void setDictionaryProvider(LanguageRuleSet languageRuleSet);

    void setReadOnlyDictionary(ReadOnlyBinaryDictionary readOnlyBinaryDictionary);
}
