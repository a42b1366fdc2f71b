// Stand-in for Firebase Auth (not served): a change of the user's display name.
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    final String displayName;
    final boolean displayNameSet;

    private UserProfileChangeRequest(Builder builder) {
        this.displayName = builder.displayName;
        this.displayNameSet = builder.displayNameSet;
    }

    public static class Builder {

        private String displayName;
        private boolean displayNameSet;

        /**
         * Only the display name can be changed here, while Firebase's builder also has
         * setPhotoUri.
         */
        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            this.displayNameSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
