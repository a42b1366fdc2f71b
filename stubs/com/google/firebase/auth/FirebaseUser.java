// Stand-in for Firebase Auth (not served): the signed-in user, a copy of its account refreshed by reload().
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {

    FirebaseUser() {
    }

    abstract FirebaseAuth auth();

    @Override
    public abstract String getUid();

    @Override
    public abstract String getDisplayName();

    @Override
    public abstract String getEmail();

    /** Null when the account has no photo. */
    @Nullable
    public abstract Uri getPhotoUrl();

    /** As of the last sign-in or {@link #reload()}: verifying the address later needs a reload to show. */
    public abstract boolean isEmailVerified();

    /** The "firebase" entry first, then one entry per linked provider. */
    public abstract List<? extends UserInfo> getProviderData();

    public Task<Void> reload() {
        return auth().reload(this);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return auth().updateProfile(this, request);
    }

    /** Puts a verification mail with an action code in {@link FirebaseAuth#getStandInMailOutbox()}. */
    public Task<Void> sendEmailVerification(ActionCodeSettings settings) {
        return auth().sendEmailVerification(this, settings);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth().link(this, credential);
    }

    public Task<AuthResult> unlink(String provider) {
        return auth().unlink(this, provider);
    }
}
