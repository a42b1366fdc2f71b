/*
 * Covers the start from the launcher with AppStart.follow, which returns each activity opened in
 * order. Signed out, the launcher activity hands over to the login screen; signed in, the chain
 * ends on MainActivity, which shows its section labels and holds the launch's notification extras
 * as a payload. Each test begins with a sign-out and a clearPersistence call on Firestore.
 */
package com.dornetra.main;

import android.app.Activity;
import android.content.Intent;

import app.model.Notification;
import app.model.NotificationType;

import com.dornetra.login.newLogin.activity.LoginNewActivity;
import com.dornetra.splashActivity.SplashActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start from the launcher: splash, then login or home, with what the launch carried. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

    @Before
    public void startClean() {
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.getInstance().clearPersistence();
    }

    @Test
    public void signedOutStartReachesLogin() {
        List<Activity> screens = AppStart.follow(AppStart.launcherIntent(), null);

        // Index 0 is the launcher activity resolved from the manifest, index 1 the first activity
        // it started.
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(LoginNewActivity.class, screens.get(1).getClass());
    }

    @Test
    public void signedInStartReachesHomeWithItsSections() {
        AppStart.signIn("ana@example.com", "secret123");

        List<Activity> screens = AppStart.follow(AppStart.launcherIntent(), null);

        Activity home = screens.get(screens.size() - 1);
        assertEquals(MainActivity.class, home.getClass());
        // texts gathers the trimmed text of shown TextViews, so containsAll passes when the five
        // labels are visible, in any order and among other texts.
        assertTrue(AppStart.texts(home).containsAll(List.of("Map", "Discover", "My zone", "Communities", "Profile")));
    }

    @Test
    public void notificationInTheLaunchReachesTheHome() {
        AppStart.signIn("ana@example.com", "secret123");
        Intent launch = AppStart.launcherIntent()
                .putExtra("notification", NotificationType.GROUP_MESSAGE.name())
                .putExtra("groupId", "group-7");

        List<Activity> screens = AppStart.follow(launch, null);

        MainActivity home = (MainActivity) screens.get(screens.size() - 1);
        // The payload is read from MainActivity's own intent under EXTRA_PAYLOAD: the two string
        // extras of the launch must arrive there as the GROUP_MESSAGE type and the group id
        // "group-7".
        Notification payload = (Notification) home.getIntent().getSerializableExtra(MainActivity.EXTRA_PAYLOAD);
        assertEquals(NotificationType.GROUP_MESSAGE, payload.getNotificationType());
        assertEquals("group-7", payload.getGroupId());
    }
}
