/*
 * Maps each AuthProvider ordinal to a case number: FACEBOOK gets 1, and every other provider stays
 * 0.
 */
package com.dornetra.login.newLogin.activity;

import app.login.AuthProvider;

public final class LoginProviderSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[AuthProvider.values().length];
        mapping[AuthProvider.FACEBOOK.ordinal()] = 1;
        $EnumSwitchMapping$0 = mapping;
    }
}
