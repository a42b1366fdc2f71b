/*
 * Copies a Firestore GeoPoint's latitude and longitude into a Maps LatLng.
 */
package com.dornetra.Utils

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.GeoPoint

fun GeoPoint.toLatLng(): LatLng =
    LatLng(latitude, longitude)
