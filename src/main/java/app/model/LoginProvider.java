/*
 * Sign-in providers, each with a display string. NULL holds the text "null", not a null reference.
 */
package app.model;

import java.io.Serializable;

public enum LoginProvider implements Serializable {

    FACEBOOK("Facebook"),
    GOOGLE("Google"),
    Firebase("Firebase"),
    APPLE("Apple"),
    NULL("null");

    private final String providerValue;

    LoginProvider(final String providerValue) {
        this.providerValue = providerValue;
    }

    public final String getProviderValue() {
        return providerValue;
    }
}
