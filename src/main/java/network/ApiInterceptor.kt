package network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.ParamsAdderInterceptor
import okhttp3.Interceptor

/** Adds the common API params (device, client, ad id, version, locale) to every request. */
class ApiInterceptor : Interceptor by ParamsAdderInterceptor({
    BobbleCoreSDK.appController.getApiParamsBuilder()
        .withDeviceId()
        .withClientId()
        .withAdvertisementId()
        .withVersion()
        .withLocale()
        .build()
})
