// Stand-in for the Xiaomi account OpenAuth SDK's authorize request, a sign-in SDK no registry serves. There is
// no Xiaomi account service here: every request ends in an error result (see XiaomiAuthResult).
package xiaomiauth;

import android.app.Activity;

public class XiaomiAuthRequest {
    private long appId;
    private String redirectUrl;

    public XiaomiAuthRequest setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiAuthRequest setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiAuthFuture startGetAccessToken(Activity activity) {
        return new XiaomiAuthFuture();
    }

    public XiaomiAuthFuture startAuthorization(Activity activity, String responseType) {
        return new XiaomiAuthFuture();
    }
}
