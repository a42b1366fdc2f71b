// Stand-in for Firebase Auth (not served): the implementation of FirebaseUser that FirebaseAuth hands out.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUserImpl extends FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    private String displayName;
    private Uri photoUrl;
    private boolean emailVerified;
    private List<UserInfo> providerData = Collections.emptyList();

    FirebaseUserImpl(FirebaseAuth auth, FirebaseAuth.Account account) {
        this.auth = auth;
        this.uid = account.uid;
        refresh(account);
    }

    /** Copies the account's current state into this user. */
    void refresh(FirebaseAuth.Account account) {
        email = account.email;
        displayName = account.displayName;
        photoUrl = account.photoUrl;
        emailVerified = account.emailVerified;
        List<UserInfo> data = new ArrayList<>();
        data.add(new FirebaseAuth.ProviderEntry("firebase", uid, displayName, email, photoUrl));
        data.addAll(account.providers.values());
        providerData = Collections.unmodifiableList(data);
    }

    @Override
    FirebaseAuth auth() {
        return auth;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public boolean isEmailVerified() {
        return emailVerified;
    }

    @Override
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
