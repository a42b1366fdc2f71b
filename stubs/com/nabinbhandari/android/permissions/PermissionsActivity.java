// Stand-in for the Android Permissions library's request screen: a window-less activity that asks for the
// permissions and hands the answer to the waiting handler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6937;
    private static final String PREFS = "nabinbhandari.permissions";

    static PermissionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || handler == null) {
            finish();
            return;
        }
        ArrayList<String> toAsk = new ArrayList<>();
        ArrayList<String> blocked = new ArrayList<>();
        SharedPreferences asked = getSharedPreferences(PREFS, MODE_PRIVATE);
        for (String permission : permissions) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            toAsk.add(permission);
            // Asked before and no rationale to show any more: the user chose not to be asked again.
            if (asked.getBoolean(permission, false)
                    && !shouldShowRequestPermissionRationale(permission)) {
                blocked.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            deliverGranted();
            return;
        }
        if (!blocked.isEmpty() && handler.onBlocked(this, blocked)) {
            handler = null;
            finish();
            return;
        }
        requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || handler == null) {
            finish();
            return;
        }
        SharedPreferences.Editor asked = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> justBlocked = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            asked.putBoolean(permissions[i], true);
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    justBlocked.add(permissions[i]);
                }
            }
        }
        asked.apply();
        PermissionHandler current = handler;
        handler = null;
        if (denied.isEmpty()) {
            current.onGranted();
        } else if (!justBlocked.isEmpty()) {
            current.onJustBlocked(this, justBlocked, denied);
        } else {
            current.onDenied(this, denied);
        }
        finish();
    }

    private void deliverGranted() {
        PermissionHandler current = handler;
        handler = null;
        current.onGranted();
        finish();
    }
}
