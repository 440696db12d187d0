// Stand-in for Google Sign-In's GoogleSignIn (see GoogleSignInOptions): without Play services no account
// is signed in, so a sign-in result is always the failure SIGN_IN_FAILED (12500).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(12500, "SIGN_IN_FAILED"));
    }
}
