/*
 * Contract for reading and writing VoiceLanguagesModel rows: single and bulk insert, update and
 * delete, plus lookups filtered by status, category, priority or a boolean flag.
 */
package app.dao;

import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.List;

public interface VoiceLanguagesDao {

    /**
     * Returns a raw List, unlike the typed lookups below, so callers must cast its elements.
     */
    List getAllLanguages();

    long insertLanguage(VoiceLanguagesModel language);

    long[] insertLanguages(List<VoiceLanguagesModel> languages);

    int updateLanguage(VoiceLanguagesModel language);

    int deleteLanguages(List<VoiceLanguagesModel> languages);

    List<VoiceLanguagesModel> getLanguagesByStatus(boolean enabled);

    List<VoiceLanguagesModel> getLanguagesByCategory(int category);

    List<VoiceLanguagesModel> getLanguagesByPriority(int order);

    List<VoiceLanguagesModel> getLanguagesByEnabled(boolean isDefault);
}
