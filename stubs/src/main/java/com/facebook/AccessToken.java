// Stand-in for the Facebook SDK's AccessToken (see FacebookSdk).
package com.facebook;

public class AccessToken {
    private final String token, userId;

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
