// Stand-in for the Android Permissions library (not served): asks through the platform's permission API and
// reports the user's answer to the handler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class Permissions {
    static final String TAG = "Permissions";

    private Permissions() {
    }

    /** Options of the request dialogs; the app passes none. */
    public static class Options {
    }

    /**
     * Calls onGranted at once when every permission is already granted; otherwise asks for them
     * through PermissionsActivity, which reports the answer to the handler.
     */
    public static void check(Context context, String[] permissions, String rationale,
            Options options, PermissionHandler handler) {
        // The rationale and options arguments are ignored in this stub. The library can show the
        // rationale in a dialog before the system request.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
