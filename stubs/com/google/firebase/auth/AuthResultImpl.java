// Stand-in for Firebase Auth (not served): the implementation of AuthResult that every auth task yields.
package com.google.firebase.auth;

public class AuthResultImpl implements AuthResult {

    private final FirebaseUser user;
    private final AdditionalUserInfo additionalUserInfo;

    AuthResultImpl(FirebaseUser user, boolean isNewUser) {
        this.user = user;
        this.additionalUserInfo = new AdditionalUserInfo(isNewUser);
    }

    @Override
    public FirebaseUser getUser() {
        return user;
    }

    @Override
    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
