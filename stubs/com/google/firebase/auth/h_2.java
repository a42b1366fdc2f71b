// Stand-in for Firebase Auth (not served): AuthResult under its short name, the implementation every auth task yields.
package com.google.firebase.auth;

public class h_2 implements AuthResult {

    private final FirebaseUser user;
    private final AdditionalUserInfo additionalUserInfo;

    h_2(FirebaseUser user, boolean isNewUser) {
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
