// Stand-in for the Facebook SDK's AccessToken (see FacebookSdk).
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token, userId;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
