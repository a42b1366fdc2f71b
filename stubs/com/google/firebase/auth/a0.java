// Stand-in for Firebase Auth (not served): PhoneAuthProvider under its short name, with a_2 its ForceResendingToken.
package com.google.firebase.auth;

/** {@link PhoneAuthProvider} extends this class, and its ForceResendingToken extends {@link a_2}. */
public abstract class a0 {

    a0() {
    }

    public abstract static class a_2 {

        a_2() {
        }
    }
}
