/*
 * Hands out app-wide objects built from the given MainApplication: the application as Context,
 * preferences from PrefsHelper, and an analytics Tracker.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.dornetra.Utils.PrefsHelper
import com.dornetra.main.MainApplication
import es.melnevio.dornetra.R

class AppModule(private val application: MainApplication) {
    fun getPreferences(context: Context): SharedPreferences = PrefsHelper.getPrefs(context)
    fun getContext(): Context = application

    /**
     * Each call builds a new Tracker from the R.xml.global_tracker configuration, with advertising
     * ID collection switched on.
     */
    fun provideTracker(context: Context): Tracker {
        return GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker).apply {
            enableAdvertisingIdCollection(true)
        }
    }
}
