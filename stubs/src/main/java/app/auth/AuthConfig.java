// Stand-in for the Xiaomi OpenAuth SDK's request settings (the SDK is not served here): what an auth flow is made from.
package app.auth;

public class AuthConfig {
    public Object contextOrActivity;
    public String clientId;
    public String redirectUrl;
    public boolean useBrowser;
}
