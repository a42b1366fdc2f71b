// Stand-in for the Android Permissions library's result handler (not served): granted, denied and blocked outcomes.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** All the permissions asked for are granted. */
    public abstract void onGranted();

    /** Some permissions were refused; the default only logs them. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        // The library's default also shows a short "Permission Denied." toast, but this stub shows
        // none.
        Log.d(Permissions.TAG, "Denied: " + deniedPermissions);
    }

    /**
     * Some permissions were refused for good before this request; return true when this handler
     * dealt with it, and they are then not asked for.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        Log.d(Permissions.TAG, "Blocked: " + blockedList);
        return false;
    }

    /** Some permissions were just refused for good; the default treats them as denied. */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList,
            ArrayList<String> deniedPermissions) {
        onDenied(context, deniedPermissions);
    }
}
