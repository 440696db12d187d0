// Stand-in for Google Sign-In's GoogleSignInClient (see GoogleSignInOptions): the sign-in screen is the
// system's add-account screen, and no account ever comes back from it (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent(Settings.ACTION_ADD_ACCOUNT);
    }

    /** Nobody is signed in, so signing out is done at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
