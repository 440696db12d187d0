/*
 * Builds GET requests for keyboard language data through a lazily created singleton; each request
 * returns an RxJava Single that parses the response into a schema model. Every request sends the
 * app version from AppPrefs and the id from AnonymousIdManager, sent as instanceId or deviceId
 * depending on the call. Only the suggestions request sets its own OkHttp client, with short
 * timeouts.
 */
package app.language.network;

import app.identity.AnonymousIdManager;
import app.language.LanguageHelper;

import io.reactivex.Single;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;
import com.lorlemex.keyboard.languages.data.network.model.ApiSuggestedLanguageSchema;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.Logger;

import java.util.concurrent.TimeUnit;

import com.rx2androidnetworking.Rx2AndroidNetworking;

import okhttp3.OkHttpClient;

public class LanguageApi {
    private static LanguageApi instance;

    private LanguageApi() {
    }

    /**
     * Get the single instance of the class
     *
     * @return instance of class
     */
    public static synchronized LanguageApi getInstance() {
        // synchronized on the class ensures concurrent first calls create only one instance.
        if (instance == null) {
            instance = new LanguageApi();
        }
        return instance;
    }

    public Single fetchKeyboardLanguages() {
        // Also sends the current keyboard language ids from LanguageHelper; all query values are
        // read when this method runs, not when the Single is subscribed.
        return Rx2AndroidNetworking.get("https://api.typingapp.example/v2/keyboardLanguages")
                .addQueryParameter("appVersion", String.valueOf(
                        AppPrefs.getInstance().getAppVersion()))
                .addQueryParameter("deviceType", "android")
                .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .addQueryParameter("keyboardLanguageIds", LanguageHelper.getLanguageIdsString())
                .build().getObjectSingle(ApiLanguageSchema.class);
    }

    public Single fetchSuggestedLanguages() {
        Logger.logWarning("Networking", "fetchServerLanguages: ");

        // newBuilder keeps the app client's other settings and only changes the timeouts, to 1.5 s
        // for connecting and 1 s for reading.
        OkHttpClient okHttpClient = BobbleApp.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(1500L, TimeUnit.MILLISECONDS)
                .readTimeout(1000L, TimeUnit.MILLISECONDS).build();

        return Rx2AndroidNetworking.get("https://api.typingapp.example/v1/keyboardLanguages/languageLayoutSuggestions")
                .setOkHttpClient(okHttpClient)
                .addQueryParameter("appVersion", String.valueOf(
                        AppPrefs.getInstance().getAppVersion()))
                .addQueryParameter("deviceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .build().getObjectSingle(ApiSuggestedLanguageSchema.class);
    }

    public Single fetchKeyboardLanguagesSimple() {
        // Same request as fetchKeyboardLanguages but without the keyboardLanguageIds parameter.
        return Rx2AndroidNetworking.get("https://api.typingapp.example/v2/keyboardLanguages")
                .addQueryParameter("appVersion", String.valueOf(
                        AppPrefs.getInstance().getAppVersion()))
                .addQueryParameter("deviceType", "android")
                .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()))
                .build().getObjectSingle(ApiLanguageSchema.class);
    }
}
