// Stand-in for the Xiaomi OpenAuth SDK's account-app authorization flow (the SDK is not served
// here): it keeps what it was made from; sign-in itself goes through xiaomiauth.XiaomiAuthRequest, which refuses.
package app.auth;

public class AppAuthFlow implements AuthFlow {
    final Object contextOrActivity;
    final String clientId;
    final String redirectUrl;

    public AppAuthFlow(Object contextOrActivity, String clientId, String redirectUrl) {
        this.contextOrActivity = contextOrActivity;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }
}
