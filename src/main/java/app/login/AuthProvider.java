/*
 * Lists sign-in providers, each carrying a fixed short string that getValue returns.
 */
package app.login;

public enum AuthProvider {
    GOOGLE("google"),
    FACEBOOK("fb"),
    EMAIL("email"),
    APPLE("apple"),
    NONE("none");

    private final String value;

    AuthProvider(final String v) {
        this.value = v;
    }

    public final String getValue() {
        return this.value;
    }
}
