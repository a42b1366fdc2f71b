package com.dornetra.login.newLogin.activity;

import app.auth.AuthPlatformType;

public final class LoginProviderSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to every constant so any ordinal indexes safely; constants other than FACEBOOK
        // stay 0, which matches no case.
        int[] mapping = new int[AuthPlatformType.values().length];
        mapping[AuthPlatformType.FACEBOOK.ordinal()] = 1;
        $EnumSwitchMapping$0 = mapping;
    }
}
