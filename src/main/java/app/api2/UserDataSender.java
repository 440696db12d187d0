package app.api2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

/**
 * Stores the device's details and location with the server (the periodic "store user data" job).
 * Blocking: the caller runs it off the main thread.
 */
public class UserDataSender {
    public static ANResponse sendUserData() {
        return AndroidNetworking.post(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/users/data")
                .addBodyParameter(BobbleCoreSDK.INSTANCE.getCrossAppInterface().getApiParamsBuilder()
                        .withDeviceId(null).withClientId(null).withVersion().withDeviceModel().withDeviceManufacturer()
                        .withGPSCoordinates().withGeoLocation().withLocationPermissionStatus().withTimeZone().build())
                .build().executeForJSONObject();
    }
}
