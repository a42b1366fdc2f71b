// Stand-in for Firebase Auth (not served): a user's profile as one sign-in provider knows it.
package com.google.firebase.auth;

/**
 * Firebase's UserInfo also declares getPhotoUrl, getPhoneNumber and isEmailVerified, which this
 * stub lacks.
 */
public interface UserInfo {

    /** The user's id at this provider (the Firebase uid for the "firebase" entry). */
    String getUid();

    /** "firebase", "password", "google.com", "facebook.com" or "phone". */
    String getProviderId();

    String getDisplayName();

    String getEmail();
}
