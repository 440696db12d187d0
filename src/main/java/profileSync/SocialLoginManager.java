package profileSync;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs the user in to the app's account server with a Google, Facebook or Mi credential or a
 * phone verification code; the answer (access and refresh tokens) goes to the callback on the
 * main thread, with the login type.
 */
public class SocialLoginManager {
    public interface LoginCallback {
        void onLoginSuccess(JSONObject response, String loginType);

        void onLoginError(Throwable error);
    }

    public CompositeDisposable disposables = new CompositeDisposable();
    private final LoginCallback callback;

    public SocialLoginManager(LoginCallback callback) {
        this.callback = callback;
    }

    public void googleLogin(String idToken, String email) {
        Map<String, String> body = new HashMap<>();
        body.put("idToken", idToken);
        body.put("email", email);
        login("google", body);
    }

    public void facebookLogin(String accessToken, String userId) {
        Map<String, String> body = new HashMap<>();
        body.put("accessToken", accessToken);
        body.put("userId", userId);
        login("facebook", body);
    }

    public void miLogin(String code) {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        login("mi", body);
    }

    public void phoneLogin(String verificationCode) {
        Map<String, String> body = new HashMap<>();
        body.put("verificationCode", verificationCode);
        body.put("countryCode", String.valueOf(CloudSyncPrefs.getInstance().getUserCountryCode()));
        body.put("phoneNumber", String.valueOf(BobbleApp.userCurrentPhoneNumber));
        login("phone", body);
    }

    private void login(String loginType, Map<String, String> credentials) {
        Map<String, String> body = BobbleCoreSDK.INSTANCE.getCrossAppInterface().getApiParamsBuilder()
                .withDeviceId(null).withClientId(null).withVersion().build();
        body.putAll(credentials);
        body.put("loginType", loginType);
        disposables.add(Rx2AndroidNetworking.post(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/users/login")
                .addBodyParameter(body).build().getJSONObjectSingle()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onLoginSuccess(response, loginType), callback::onLoginError));
    }
}
