/*
 * Checks an AuthConfig, then builds either a browser-based or an app-based AuthFlow from the same
 * context, client id and redirect URL. The flow is chosen by the config's useBrowser flag, and
 * only after validation passes.
 */
package app.auth;

import android.text.TextUtils;

public abstract class AuthFlowFactory {
    /**
     * The checks run in a fixed order: missing context, then missing redirect URL, then missing
     * client id. TextUtils.isEmpty treats null and "" alike, and a null authConfig fails on the
     * first field read.
     */
    private static void validateConfig(AuthConfig authConfig) {
        if (authConfig.contextOrActivity == null) {
            throw new IllegalArgumentException("not set Context or Activity!!!");
        }
        if (!TextUtils.isEmpty(authConfig.clientId)) {
            if (TextUtils.isEmpty(authConfig.redirectUrl)) {
                throw new IllegalArgumentException("redirect url is empty!!!");
            }
            return;
        }
        throw new IllegalArgumentException("client id is error!!!");
    }

    public static AuthFlow create(AuthConfig authConfig) {
        validateConfig(authConfig);
        // When useBrowser is false, the app-based flow is returned.
        if (authConfig.useBrowser) {
            return new BrowserAuthFlow(authConfig.contextOrActivity, authConfig.clientId, authConfig.redirectUrl);
        }
        return new AppAuthFlow(authConfig.contextOrActivity, authConfig.clientId, authConfig.redirectUrl);
    }
}
