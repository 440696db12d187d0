package deviceid;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the Mi ads SDK's device id source: the device's ANDROID_ID. */
public abstract class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
