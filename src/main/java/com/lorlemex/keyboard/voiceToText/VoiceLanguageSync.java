/*
 * Refreshes the stored voice-input languages from the network, throttled by a request interval
 * kept in ApiCallPrefs. fetchVoiceLanguages checks analytics and network availability and records
 * the call time. It then starts an RxJava chain that fetches the list, saves it through
 * SaveLanguagesFunction, and passes the result to IgnoreLanguagesConsumer. On any error,
 * RestoreTimestampOnError puts back the previous call time. storeVoiceLanguages saves a list the
 * caller already holds, synchronously on the calling thread.
 */
package com.lorlemex.keyboard.voiceToText;

import android.content.Context;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;
import com.lorlemex.keyboard.voiceToText.model.apimodel.ApiVoiceInputLanguageList;
import com.lorlemex.keyboard.voiceToText.model.apimodel.HelpTexts;
import com.lorlemex.keyboard.voiceToText.model.apimodel.VoiceInputLanguage;

import app.api2.NetworkApi;

import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import country.CountryInfo;


public final class VoiceLanguageSync {

    public final void fetchVoiceLanguages(Context context, boolean forceRefresh) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Zero means no call has been recorded yet, and that turns off the interval check below.
        long lastApiCallTime =
                ApiCallPrefs.getInstance().getLastVoiceToTextCall();
        // The stored interval is multiplied by 1000 so it can be compared with differences of
        // System.currentTimeMillis(); for example, 3600 gives 3,600,000.
        long minimumIntervalMs =
                ApiCallPrefs.getInstance()
                        .getVoiceToTextRequestInterval() * 1000;

        // These early returns happen before the timestamp is written, so a skipped call does not
        // start a new interval.
        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Skip the request while the configured interval has not elapsed, unless forced
        if (!forceRefresh && lastApiCallTime > 0
                && System.currentTimeMillis() - lastApiCallTime
                < minimumIntervalMs) {
            // With a 3,600,000 interval and a last call 600,000 ago, 600,000 < 3,600,000, so this
            // returns. forceRefresh bypasses only this check, not the analytics or network checks.
            return;
        }

        // The call time is written before the request starts, so another call made during the
        // request is throttled. The old value stays in lastApiCallTime for restoring on failure.
        ApiCallPrefs.getInstance().setLastVoiceToTextCall(
                System.currentTimeMillis());
        ApiCallPrefs.getInstance().applyChanges();

        // Built from the value read before the update, not from the new time.
        RestoreTimestampOnError restoreOnError =
                new RestoreTimestampOnError(lastApiCallTime);
        // The network fetch and the database work in the map step both run on Schedulers.io(). An
        // exception from SaveLanguagesFunction reaches the same error callback as a network
        // failure, so the timestamp is restored in both cases. On success the saved list is
        // discarded.
        Object subscription =
                NetworkApi.getVoiceInputLanguages(context)
                        .map(response -> (List) SaveLanguagesFunction
                                .INSTANCE.invoke(response))
                        .subscribeOn(
                                Schedulers
                                        .io()).observeOn(
                                Schedulers
                                        .io())
                        .subscribe(languages -> IgnoreLanguagesConsumer
                                        .INSTANCE.invoke(languages),
                                error -> restoreOnError.invoke(error));
        // Throws if subscribe returned null.
        Intrinsics.checkNotNullExpressionValue(subscription, "subscribe(...)");
    }

    /**
     * Maps each language the same way SaveLanguagesFunction.saveLanguages does and returns
     * nothing. Every database query runs on the calling thread.
     */
    public final void storeVoiceLanguages(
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
            // The same comma-terminated join: [1] becomes "1,".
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
            Integer keyboardLanguageId =
                    voiceLanguagesModel.getKeyboardLanguageId();
            int countryId = CountryInfo.getCountryId();
            voiceLanguagesModel
                    .setVoiceEnabled(
                            keyboardLanguageId != null
                                    && keyboardLanguageId == countryId);

            List<VoiceLanguagesModel> existingLanguages =
                    AppDatabase.getInstance()
                            .voiceToTextDao()
                            .getLanguagesByCategory(
                                    voiceLanguagesModel.ids);
            // Inserts only when the lookup by ids finds nothing, so languages that are already
            // stored keep their rows.
            if (existingLanguages == null
                    || existingLanguages.size() == 0) {
                AppDatabase.getInstance().voiceToTextDao()
                        .insertLanguage(
                                voiceLanguagesModel);
            }
            // Unlike SaveLanguagesFunction, the priority query and the first-language enable run
            // inside the loop after each language, so with N languages the query runs N times. A
            // language inserted later in the list can be first on a later pass.
            List<VoiceLanguagesModel> enabledLanguages =
                    AppDatabase.getInstance()
                            .voiceToTextDao()
                            .getLanguagesByPriority(
                                    CountryInfo.getCountryId());

            // Once the first entry is enabled and written back, later passes find it enabled and
            // skip the write, unless a later insert makes a different entry first.
            if (enabledLanguages.size() > 0
                    && enabledLanguages.get(0) != null
                    && !enabledLanguages.get(0)
                    .getVoiceEnabled()) {
                enabledLanguages.get(0)
                        .setVoiceEnabled(Boolean.TRUE);
                AppDatabase.getInstance()
                        .voiceToTextDao()
                        .insertLanguages(
                                enabledLanguages);
            }
        }
    }
}
