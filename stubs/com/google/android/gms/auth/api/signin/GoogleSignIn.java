// Stand-in for Google Sign-In (there is no Google account or Play services here): the sign-in screen answers
// at once with the account a test or run has set, see internal.SignInHubActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the sign-in screen answered with, or a failure when it was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ID);
        String name = data.getStringExtra(SignInHubActivity.EXTRA_NAME);
        String idToken = data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
        String givenName = name;
        String familyName = null;
        // Given and family names come from splitting the display name at its first space, unlike
        // the real SDK, which gets them from the account itself.
        int space = name == null ? -1 : name.indexOf(' ');
        if (space > 0) {
            givenName = name.substring(0, space);
            familyName = name.substring(space + 1);
        }
        long expires = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        return Tasks.forResult(GoogleSignInAccount.zab(id, idToken, email, name, givenName, familyName,
                null, expires, id, new HashSet<>()));
    }
}
