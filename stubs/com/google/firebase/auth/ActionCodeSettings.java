// Stand-in for Firebase Auth (not served): the continue URL a verification or reset mail carries.
package com.google.firebase.auth;

public class ActionCodeSettings {

    final String url;

    private ActionCodeSettings(Builder builder) {
        this.url = builder.url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String url;

        private Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Whether the link opens in the app; the stand-in's mails carry only the code and the URL. */
        public Builder setHandleCodeInApp(boolean status) {
            return this;
        }

        public ActionCodeSettings build() {
            if (url == null) {
                throw new IllegalArgumentException("setUrl() is required");
            }
            return new ActionCodeSettings(this);
        }
    }
}
