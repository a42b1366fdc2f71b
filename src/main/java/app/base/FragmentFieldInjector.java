/*
 * Static setters that write SharedPreferences, a FirebaseDataSource and an analytics Tracker
 * straight into a BaseActivity's fields, so the caller supplies each dependency and a second call
 * replaces the earlier value.
 */
package app.base;

import android.content.SharedPreferences;

import app.data.firestore.FirebaseDataSource;

import com.google.android.gms.analytics.Tracker;

public final class FragmentFieldInjector {
    public static void injectPreferences(BaseActivity baseActivity, SharedPreferences sharedPreferences) {
        baseActivity.prefs = sharedPreferences;
    }

    public static void injectRepository(BaseActivity baseActivity, FirebaseDataSource firebaseDataSource) {
        baseActivity.repository = firebaseDataSource;
    }

    public static void injectTracker(BaseActivity baseActivity, Tracker tracker) {
        baseActivity.tracker = tracker;
    }
}
