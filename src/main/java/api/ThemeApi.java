package api;

import com.lorlemex.keyboard.themes.data.network.model.ThemeVariation;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;

/** The keyboard themes the server offers, grouped in categories. */
public class ThemeApi {
    private static ThemeApi instance;

    public static synchronized ThemeApi getInstance() {
        if (instance == null) {
            instance = new ThemeApi();
        }
        return instance;
    }

    public Single<ThemeVariation> fetchKeyboardThemes() {
        return Rx2AndroidNetworking.get(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/keyboardThemes")
                .addQueryParameter(BobbleCoreSDK.INSTANCE.getCrossAppInterface().getApiParamsBuilder()
                        .withDeviceId(null).withClientId(null).withVersion().build())
                .build().getObjectSingle(ThemeVariation.class);
    }
}
