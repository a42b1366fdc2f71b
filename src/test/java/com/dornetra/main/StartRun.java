package com.dornetra.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import backend.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The README's start command: runs the app from its launcher, follows each activity it opens,
 * prints which screen shows and its texts, and saves a picture of each under target/screens/.
 * The REST API stand-in (backend.ApiServer) runs on the address of api_base_url (see TestMainApplication).
 * Settings (-D...): start.account=EMAIL signs that account in first (start.password, default
 * "secret123", creating it if needed); start.extras=key=value,key=value and start.uri=LINK go into
 * the launch intent, as a notification or a link would put them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() {
        System.out.println("REST API stand-in at " + ApiServer.startForTest());
        String account = System.getProperty("start.account", "");
        if (!account.isEmpty()) {
            AppStart.signIn(account, System.getProperty("start.password", "secret123"));
            System.out.println("Signed in as " + account);
        }
        Intent launch = AppStart.launcherIntent();
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                launch.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            launch.setData(Uri.parse(uri));
        }
        final int[] count = {0};
        AppStart.follow(launch, activity -> show(activity, ++count[0]));
    }

    private static void show(Activity activity, int number) {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + number + ": " + activity.getClass().getName());
        for (String text : AppStart.texts(activity)) {
            System.out.println("   " + text);
        }
        File picture = new File("target/screens", number + "-" + name + ".png");
        try {
            AppStart.savePicture(activity, picture);
            System.out.println("   (picture: " + picture.getPath() + ")");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
