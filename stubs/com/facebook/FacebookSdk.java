// Stand-in for the Facebook SDK (facebook-core is served, but its Graph calls and login need Facebook's
// servers and app): keeps the application context, set up by FacebookInitProvider as the real SDK does.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            // The SDK throws FacebookSdkNotInitializedException, a subclass of this one; the stub
            // throws the base FacebookException.
            throw new FacebookException("The SDK has not been initialized.");
        }
        return applicationContext;
    }
}
