// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), a sign-in SDK this build
// cannot use: there is no Facebook app or server to sign in with, so every login ends in onError.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
