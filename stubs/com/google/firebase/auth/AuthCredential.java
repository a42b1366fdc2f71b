// Stand-in for Firebase Auth (not served): a provider credential (Google ID token, Facebook access token, phone code).
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    /** The provider id: "google.com", "facebook.com" or "phone". */
    public String getProvider() {
        return provider;
    }
}
