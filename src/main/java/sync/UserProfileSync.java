package sync;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import org.json.JSONObject;

import app.api2.ErrorReporter;

/**
 * The signed-in user's profile (name, gender, birthday, country code, phone) kept in the cloud,
 * in the order of the other syncs: push until one push succeeds, then pull until the server copy
 * is stored, then push on every call. Nothing runs while analytics is disabled or without a token.
 */
public abstract class UserProfileSync {
    private static final String[] FIELDS = {"name", "gender", "birthday", "countryCode", "phoneNumber"};

    public static void syncUserProfile() throws Exception {
        CloudSyncPrefs prefs = CloudSyncPrefs.getInstance();
        String accessToken = prefs.getAccessToken();
        if (!CommonUtils.isAnalyticsEnabled() || ValueUtils.isBlank(accessToken)) return;
        String url = BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/users/profile";
        if (prefs.isKbUserProfilePushedOnce() && !prefs.isKbUserProfileRetrieved()) {
            ANResponse response = AndroidNetworking.get(url).addHeaders("Authorization", "Bearer " + accessToken)
                    .build().executeForJSONObject();
            if (response != null && response.isSuccess()) {
                JSONObject profile = ((JSONObject) response.getResult()).optJSONObject("userProfile");
                if (profile == null) return;
                if (profile.has("name")) prefs.setUserName(profile.getString("name"));
                if (profile.has("gender")) prefs.setUserGender(profile.getString("gender"));
                if (profile.has("birthday")) prefs.setUserBirthday(profile.getString("birthday"));
                if (profile.has("countryCode")) prefs.setUserCountryCode(profile.getString("countryCode"));
                if (profile.has("phoneNumber")) prefs.setUserPhoneNumber(profile.getString("phoneNumber"));
                prefs.setKbUserProfileRetrieved(true);
                prefs.applyChanges();
            } else if (response != null) {
                ErrorReporter.report(response.getError(), "userProfileSyncFromServer", BobbleApp.getInstance().getApplicationContext());
            }
            return;
        }
        String[] values = {prefs.getUserName(), prefs.getUserGender(), prefs.getUserBirthday(),
                prefs.getUserCountryCode(), prefs.getUserPhoneNumber()};
        JSONObject profile = new JSONObject();
        for (int i = 0; i < FIELDS.length; i++) {
            if (ValueUtils.isNotBlank(values[i])) profile.put(FIELDS[i], values[i]);
        }
        ANResponse response = AndroidNetworking.post(url).addHeaders("Authorization", "Bearer " + accessToken)
                .addJSONObjectBody(new JSONObject().put("userProfile", profile)).build().executeForJSONObject();
        if (response != null && response.isSuccess()) {
            if (!prefs.isKbUserProfilePushedOnce()) {
                prefs.setKbUserProfilePushedOnce(true);
                prefs.applyChanges();
            }
        } else if (response != null) {
            ErrorReporter.report(response.getError(), "userProfileSyncToServer", BobbleApp.getInstance().getApplicationContext());
        }
    }
}
