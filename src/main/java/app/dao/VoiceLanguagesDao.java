package app.dao;

import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.List;

/**
 * The returned Lists are raw types, so their element types are not checked at compile time.
 */
public interface VoiceLanguagesDao {

    List getAllLanguages();

    long insertLanguage(VoiceLanguagesModel language);

    long[] insertLanguages(List<VoiceLanguagesModel> languages);

    int updateLanguage(VoiceLanguagesModel language);

    int deleteLanguages(List<VoiceLanguagesModel> languages);

    List getLanguagesByStatus(boolean enabled);

    List getLanguagesByCategory(int category);

    List getLanguagesByPriority(int order);

    List getLanguagesByEnabled(boolean isDefault);
}
