// Stand-in for Firebase Auth (not served): phone verification; the code goes to FirebaseAuth's stand-in SMS outbox.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    private PhoneAuthProvider() {
    }

    /**
     * "Sends" a code to the options' number: the code is kept in
     * {@link FirebaseAuth#getStandInSmsOutbox()} and the callbacks get onCodeSent (or onVerificationFailed
     * for a number that is not E.164) on the main looper.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        options.auth.verifyPhoneNumber(options);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
