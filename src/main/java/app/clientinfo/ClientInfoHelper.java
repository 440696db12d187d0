/*
 * Assembles JSON descriptions of the running app, the device, user settings and the versions of
 * two other installed packages, and nests them under one client object. buildClientInfo calls five
 * builders in turn and stores each result under its own key. Each builder creates a fresh object,
 * so no state is shared between calls. Every builder except buildClientInfo catches any exception,
 * directly or through the builder it delegates to, and logs it. It then returns what was filled in
 * so far, so a failure drops the later keys rather than the whole object.
 */
package app.clientinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import advertising.AdvertisingIdHelper;
import app.logging.Logger;
import app.util.MiuiUtils;
import app.debug.DebugUtils;
import deviceid.DeviceIdProvider;

public abstract class ClientInfoHelper {

    /**
     * Records the installed version of two fixed package names. If the first put throws, the
     * second key is skipped and the object is returned with whatever it already held.
     */
    public static JSONObject buildAppVersionInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            if (!TextUtils.isEmpty("mimarketVersion")) {
                info.put("mimarketVersion", DebugUtils.getAppVersion(context, "com.xiaomi.mipicks"));
            }
            info.put("googleplayVersion", DebugUtils.getAppVersion(context, "com.android.vending"));
        } catch (Exception e) {
            Logger.verboseThrowable("ClientInfoHelper", "buildAppVersionInfo", e);
        }
        return info;
    }

    /**
     * Returns null, not an empty object, when context is null or packageName is empty, so callers
     * must allow for null. If a put throws, the object keeps only the keys added before the
     * failure.
     */
    public static JSONObject buildCommonApplicationInfo(Context context, String packageName) {
        JSONObject applicationInfo = null;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            applicationInfo = new JSONObject();
            try {
                applicationInfo.put("platform", DebugUtils.getPlatform());
                applicationInfo.put("packageName", packageName);
                applicationInfo.put("version",
                    DebugUtils.getAppVersion(context, packageName));
            } catch (Exception e) {
                Logger.verboseThrowable("ClientInfoHelper",
                    "buildCommonApplicationInfo exception", e);
            }
        }
        return applicationInfo;
    }

    public static JSONObject buildApplicationInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Uses the calling app's own package name, so the result describes this app rather than
        // another one.
        return buildCommonApplicationInfo(context, context.getPackageName());
    }

    /**
     * Unlike the builders, this method lets any JSONException from its own puts reach the caller.
     * With the platform's JSONObject, putting a null value removes the key. A null context
     * therefore leaves out applicationInfo and context rather than storing null, while the other
     * three keys still hold objects.
     */
    public static JSONObject buildClientInfo(Context context) throws JSONException {
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("deviceInfo", buildDeviceInfo(context));
        clientInfo.put("userInfo", buildCommonUserInfo(context));
        clientInfo.put("applicationInfo", buildApplicationInfo(context));
        clientInfo.put("context", buildCommonContext(context));
        clientInfo.put("appsVersionInfo", buildAppVersionInfo(context));
        return clientInfo;
    }

    public static JSONObject buildCommonContext(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject contextObj = new JSONObject();
        try {
            // hasUc is always the constant 0; context is only checked for null and is not
            // otherwise read.
            contextObj.put("hasUc", 0);
        } catch (Exception e) {
            Logger.verboseThrowable("ClientInfoHelper", "BuildCommonContext Exception", e);
        }
        return contextObj;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("screenWidth", DebugUtils.getScreenWidth(context));
            deviceInfo.put("screenHeight", DebugUtils.getScreenHeight(context));
            deviceInfo.put("screenDensity",
                    (int) (DebugUtils.getScreenDensity(context)));
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("androidVersion", DebugUtils.getAndroidVersion(context));
            deviceInfo.put("miuiVersion", DebugUtils.getMiuiVersion());
            deviceInfo.put("miuiVersionName", DebugUtils.getMiuiVersionName());
            deviceInfo.put("bc", MiuiUtils.getMiuiVersionTag());
            deviceInfo.put("make",
                    Build.MANUFACTURER.toLowerCase(Locale.US));
            deviceInfo.put("isInter", MiuiUtils.isOfficial());
            deviceInfo.put("os", "android");
            // These three keys appear only when MiuiUtils.isOfficial() returns true, so consumers
            // must treat them as optional.
            if (MiuiUtils.isOfficial()) {
                deviceInfo.put("modDevice", DebugUtils.getModDevice());
                deviceInfo.put("customizedRegion", DebugUtils.getCustomizedRegion());
                deviceInfo.put("cota", DebugUtils.getCota());
            }
            deviceInfo.put("power", DebugUtils.getPower(context));
            deviceInfo.put("carrierProvider", DebugUtils.getCarrierProvider(context));
            deviceInfo.put("availMem", DebugUtils.getAvailableMemory(context));
            deviceInfo.put("agreedTime", DebugUtils.getAgreedTime(context));
            deviceInfo.put("fontScale", DebugUtils.getFontScale(context));
            deviceInfo.put("batteryTemperature",
                    DebugUtils.getBatteryTemperature(context));
        } catch (Exception e) {
            Logger.verboseThrowable("ClientInfoHelper", "buildDeviceInfo exception", e);
        }
        return deviceInfo;
    }

    public static JSONObject buildCommonUserInfo(Context context) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("locale", DebugUtils.getLocale());
            userInfo.put("language", DebugUtils.getLanguage());
            userInfo.put("country", DebugUtils.getCountry());
            userInfo.put("customization", DebugUtils.getCustomization());
            userInfo.put("networkType",
                    DeviceIdProvider.getNetworkType(context));
            userInfo.put("connectionType",
                    DeviceIdProvider.getConnectionType(context));
            userInfo.put("ua", DebugUtils.getUserAgent());
            userInfo.put("serviceProvider", DeviceIdProvider.getServiceProvider(context));
            userInfo.put("gaid",
                    AdvertisingIdHelper.getInstance().getAdvertisingId());
            userInfo.put("isPersonalizedAdEnabled",
                    MiuiUtils.isPersonalizedAdAllowed(context));
        } catch (Exception e) {
            // Logs at debug level, unlike the other builders, which log at verbose level. An
            // exception here, for example from the advertising id lookup, keeps the keys added
            // before it and omits the later ones.
            Logger.debugThrowable("ClientInfoHelper",
                "buildCommonUserInfo exception", e);
        }
        return userInfo;
    }
}
