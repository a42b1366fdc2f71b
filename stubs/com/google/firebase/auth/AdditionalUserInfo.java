// Stand-in for Firebase Auth (not served): what a sign-in says beyond the user, i.e. whether the account was just created.
package com.google.firebase.auth;

public class AdditionalUserInfo {

    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    /** True when this sign-in created the account. */
    public boolean isNewUser() {
        return newUser;
    }
}
