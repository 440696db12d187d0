/*
 * Turns an API voice-language list into VoiceLanguagesModel rows in the app database, inserting
 * each language whose id is not stored yet, and then makes sure the top-priority language for the
 * current country is voice-enabled. It runs as the map step of the request chain in
 * VoiceLanguageSync.fetchVoiceLanguages, so it executes on an RxJava io thread. Any exception it
 * throws goes to that chain's error callback. VoiceLanguageSync.storeVoiceLanguages repeats the
 * same per-language mapping.
 */
package com.lorlemex.keyboard.voiceToText;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;
import com.lorlemex.keyboard.voiceToText.model.apimodel.ApiVoiceInputLanguageList;
import com.lorlemex.keyboard.voiceToText.model.apimodel.HelpTexts;
import com.lorlemex.keyboard.voiceToText.model.apimodel.VoiceInputLanguage;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import country.CountryInfo;

final class SaveLanguagesFunction
        extends
        Lambda
        implements
        Function1 {
    public static final SaveLanguagesFunction INSTANCE =
            new SaveLanguagesFunction();

    SaveLanguagesFunction() {
        super(1);
    }

    /**
     * Both exit paths return the API's own VoiceInputLanguage list, not the stored models; the
     * database writes are side effects.
     */
    public final List
    saveLanguages(
            ApiVoiceInputLanguageList apiVoiceInputLanguageList) {
        Intrinsics.checkNotNullParameter(apiVoiceInputLanguageList,
                "apiVoiceInputLanguageList");
        List<VoiceInputLanguage> languages =
                apiVoiceInputLanguageList.getVoiceInputLanguages();
        for (VoiceInputLanguage language : languages) {
            VoiceLanguagesModel voiceLanguagesModel =
                    new VoiceLanguagesModel(
                            language.getId());
            voiceLanguagesModel
                    .setDescription(language.getDescription());
            voiceLanguagesModel
                    .setGoogleSpeechIdentifier(
                            language.getGoogleSpeechIdentifier());
            // Layout ids are joined with a trailing comma, so [3, 7] becomes "3,7," and an empty
            // list gives "".
            String keyboardLayoutIds = "";
            for (Integer layoutId : language
                    .getKeyboardLayoutIds()) {
                keyboardLayoutIds += layoutId + ",";
            }
            voiceLanguagesModel
                    .setKeyboardLayoutIds(
                            keyboardLayoutIds);
            voiceLanguagesModel
                    .setKeyboardLanguageId(language
                            .getKeyboardLanguageId());
            voiceLanguagesModel
                    .setLongName(language.getLongName());
            voiceLanguagesModel
                    .setShortName(language.getShortName());

            HelpTexts helpTexts = language
                    .getHelpTexts();
            // Help texts are optional; without them the model keeps its defaults, so listening
            // stays "Listening..." and the other texts stay null.
            if (helpTexts != null) {
                voiceLanguagesModel
                        .setPause(helpTexts.getPause());
                voiceLanguagesModel
                        .setNoInternet(
                                helpTexts.getNoInternet());
                voiceLanguagesModel
                        .setRetry(helpTexts.getRetry());
                voiceLanguagesModel
                        .setSpeak(helpTexts.getSpeak());
                voiceLanguagesModel
                        .setSpeakNow(helpTexts.getSpeakNow());
                voiceLanguagesModel
                        .setProcessing(
                                helpTexts.getProcessing());
                voiceLanguagesModel
                        .setListening(
                                helpTexts.getListening());
            }

            // A language starts enabled only when its keyboard language id equals the current
            // country id, and a null id gives false. The Integer is unboxed for the comparison, so
            // it is compared by value.
            Integer keyboardLanguageId =
                    voiceLanguagesModel.getKeyboardLanguageId();
            int countryId = CountryInfo.getCountryId();
            voiceLanguagesModel
                    .setVoiceEnabled(
                            keyboardLanguageId != null
                                    && keyboardLanguageId == countryId);

            // The lookup is by ids, and the model is inserted only when that lookup returns null
            // or an empty list. A language already stored under that id is not rewritten by this
            // loop.
            List<VoiceLanguagesModel> existingLanguages =
                    AppDatabase.getInstance()
                            .voiceToTextDao()
                            .getLanguagesByCategory(
                                    voiceLanguagesModel.ids);
            if (existingLanguages == null
                    || existingLanguages.size() == 0) {
                AppDatabase.getInstance().voiceToTextDao()
                        .insertLanguage(
                                voiceLanguagesModel);
            }
        }

        // Runs once after every insert, so the check sees all the new rows. Only the first entry
        // of the country's priority query is checked.
        List<VoiceLanguagesModel> enabledLanguages =
                AppDatabase.getInstance().voiceToTextDao()
                        .getLanguagesByPriority(CountryInfo.getCountryId());
        boolean shouldEnableFirstLanguage =
                enabledLanguages.size() > 0
                        && enabledLanguages.get(0) != null
                        && !enabledLanguages.get(0)
                        .getVoiceEnabled();
        if (!shouldEnableFirstLanguage) {
            return languages;
        }

        // setVoiceEnabled(TRUE) also stamps the model's timestamp, and the whole list is written
        // back, not only the entry that changed.
        enabledLanguages.get(0).setVoiceEnabled(
                Boolean.TRUE);
        AppDatabase.getInstance().voiceToTextDao()
                .insertLanguages(enabledLanguages);
        return languages;
    }

    @Override
    public Object invoke(Object arg) {
        // An argument that is not an ApiVoiceInputLanguageList fails here with a
        // ClassCastException.
        return saveLanguages(
                (ApiVoiceInputLanguageList) arg);
    }
}
