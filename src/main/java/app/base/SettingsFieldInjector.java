/*
 * The same field injection aimed at an AnalyticsFragment: each static method writes one
 * dependency, either SharedPreferences, FirebaseDataSource or Tracker, directly into the
 * fragment's field and replaces any earlier value.
 */
package app.base;

import android.content.SharedPreferences;

import app.data.firestore.FirebaseDataSource;

import com.google.android.gms.analytics.Tracker;

public  final class SettingsFieldInjector {
    public  static void injectPreferences( AnalyticsFragment settingsFragment,  SharedPreferences sharedPreferences) {
        settingsFragment.prefs = sharedPreferences;
    }

    public static void injectRepository( AnalyticsFragment settingsFragment,  FirebaseDataSource firebaseDataSource) {
        settingsFragment.repository = firebaseDataSource;
    }

    public static void injectTracker( AnalyticsFragment settingsFragment,  Tracker tracker) {
        settingsFragment.tracker = tracker;
    }
}
