/*
 * Checks whether the app can reach the network and read the device location, and shows a toast
 * when offline. The check without arguments uses the application context, so it can be called from
 * code that has no Context.
 */
package com.dornetra.Utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dornetra.main.MainApplication
import es.melnevio.dornetra.R

/**
 * Network and location availability.
 */
class NetworkUtils {

    companion object helper {

        /**
         * True while the device has a connected network.
         */
        @JvmStatic
        fun isConnected(): Boolean = isConnected(MainApplication.getAppContext())

        @JvmStatic
        fun isConnected(context: Context): Boolean {
            // A missing service counts as offline instead of failing, and a null activeNetworkInfo
            // (no network) also gives false.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            @Suppress("DEPRECATION")
            return manager?.activeNetworkInfo?.isConnected == true
        }

        /**
         * Tells the user when there is no connection.
         */
        @JvmStatic
        fun checkConnection(context: Context) {
            if (!isConnected(context)) {
                Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_LONG).show()
            }
        }

        @JvmStatic
        fun locationPermissions(): Array<String> =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        /**
         * True when fine or coarse location is granted.
         */
        @JvmStatic
        fun hasLocationPermission(context: Context): Boolean = locationPermissions().any {
            // Either permission is enough, because any() stops at the first granted one; an app
            // with only coarse location still gets true.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * True when the app may read the location and a location provider is switched on.
         */
        @JvmStatic
        fun isLocationAvailable(context: Context, activity: Activity?): Boolean {
            // The activity is used for the permission check when it is given, but the location
            // service is always taken from context.
            if (!hasLocationPermission(activity ?: context)) return false
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            // Only the GPS and network providers are consulted; for example, GPS off and network
            // on still gives true.
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }
}
