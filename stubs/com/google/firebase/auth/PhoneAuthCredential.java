// Stand-in for Firebase Auth (not served): a verification id with the SMS code the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    final String verificationId;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, smsCode);
        this.verificationId = verificationId;
    }

    public String getSmsCode() {
        return token;
    }
}
