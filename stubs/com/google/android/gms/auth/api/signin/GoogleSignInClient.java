// Stand-in for the Google Sign-In client: its sign-in intent opens the stand-in's own sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** An ID token is put in the answer only when the options asked for one. */
    public Intent getSignInIntent() {
        // Only the ID-token request is passed on; the other options are ignored.
        return new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_WANTS_ID_TOKEN, options.isIdTokenRequested());
    }
}
