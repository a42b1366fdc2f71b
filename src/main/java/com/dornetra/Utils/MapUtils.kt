/*
 * Moves or animates a GoogleMap camera onto a coordinate, either straight to a zoom with bearing
 * and tilt reset to zero, or by shifting the visible center so the coordinate lands above it. The
 * offset helpers project the coordinate to screen pixels with the map's current projection, push
 * that point down, and recenter on the geographic position under the shifted point. Because
 * newLatLng keeps the current zoom, the pixel offset still holds after the move. Animate variants
 * transition smoothly, while move variants jump at once.
 */
package com.dornetra.Utils

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import es.melnevio.dornetra.R

class MapUtils {


  companion object MapCameraHelper {


    /**
     * Zoom 13 is also used by moveToCity, which jumps instead of animating.
     */
    fun animateToCityZoom(lat: Double, lng: Double, googleMap: GoogleMap) {
      googleMap.animateCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition.Builder()
            .target(LatLng(lat, lng))
            .zoom(13f)
            .bearing(0f)
            .tilt(0f)
            .build()
        )
      )
    }

    /**
     * Same camera as animateToCityZoom but at zoom 10.6, which shows a wider area.
     */
    fun animateToRegionZoom(lat: Double, lng: Double, googleMap: GoogleMap) {
      googleMap.animateCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition.Builder()
            .target(LatLng(lat, lng))
            .zoom(10.6f)
            .bearing(0f)
            .tilt(0f)
            .build()
        )
      )
    }

    fun animateWithOffset(
      lat: Double,
      lng: Double,
      googleMap: GoogleMap,
      context: Context
    ) {
      // The projection reflects the camera at call time, so the computed offset depends on the
      // zoom the map has now.
      val targetPoint: Point =
        googleMap.projection.toScreenLocation(LatLng(lat, lng))
      val verticalOffset = Dimens.instance.dpToPx(64)

      // Example: if the target projects to (540, 900) and the offset converts to 168 px, the new
      // center is (540, 1068), which leaves the target 168 px above the middle of the map.
      targetPoint.set(targetPoint.x, targetPoint.y + verticalOffset)
      googleMap.animateCamera(
        CameraUpdateFactory.newLatLng(
          googleMap.projection.fromScreenLocation(targetPoint)
        )
      )
    }

    fun moveWithOffset(
      lat: Double,
      lng: Double,
      googleMap: GoogleMap,
      markerLatLan: LatLng,
      zoom: Float,
      context: Context
    ) {
      val markerLatLngPoint: Point = googleMap.projection.toScreenLocation(markerLatLan)
      val mapTargetPoint =
        googleMap.projection.toScreenLocation(
          LatLng(
            lat,
            lng
          )
        )
      // The offset is an integer resource minus 200 pixels. If that resource were below 200, the
      // center would move up and the target would appear below it.
      mapTargetPoint.set(
        mapTargetPoint.x,
        mapTargetPoint.y + context.resources.getInteger(R.integer.g_double_offset) - 200
      )
      googleMap.moveCamera(
        CameraUpdateFactory.newLatLng(
          googleMap.projection.fromScreenLocation(
            mapTargetPoint
          )
        )
      )
    }


    /**
     * Unlike the other fixed-zoom helpers, this one takes the zoom from the caller.
     */
    fun moveToZoom(lat: Double, lng: Double, zoom: Float, googleMap: GoogleMap) {
      googleMap.moveCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition.Builder()
            .target(LatLng(lat, lng))
            .zoom(zoom)
            .bearing(0f)
            .tilt(0f)
            .build()
        )
      )
    }


    fun moveToCity(lat: Double, lng: Double, googleMap: GoogleMap) {
      googleMap.moveCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition.Builder()
            .target(LatLng(lat, lng))
            .zoom(13f)
            .bearing(0f)
            .tilt(0f)
            .build()
        )
      )
    }

    fun animateAboveMarker(
      lat: Double,
      lng: Double,
      googleMap: GoogleMap,
      selectedMarker: Marker?,
      context: Context,
      markerCount: Int
    ) {
      val mapTargetPoint =
        googleMap.projection.toScreenLocation(
          LatLng(
            lat,
            lng
          )
        )
      // Uses the same technique as animateWithOffset, but the 70-unit offset places the coordinate
      // slightly higher.
      val verticalOffset = Dimens.instance.dpToPx(70)
      mapTargetPoint.set(mapTargetPoint.x, mapTargetPoint.y + verticalOffset)
      googleMap.animateCamera(
        CameraUpdateFactory.newLatLng(
          googleMap.projection.fromScreenLocation(
            mapTargetPoint
          )
        )
      )
    }

    fun animateWithLargeOffset(
      lat: Double,
      lng: Double,
      googleMap: GoogleMap
    ) {
      val targetPoint: Point = googleMap.projection.toScreenLocation(LatLng(lat, lng))


      // At 150 units before conversion, this is the largest offset, so it pushes the coordinate
      // farthest above center.
      val verticalOffset = Dimens.instance.dpToPx(150)
      targetPoint.set(targetPoint.x, targetPoint.y + verticalOffset)
      googleMap.animateCamera(
        CameraUpdateFactory.newLatLng(
          googleMap.projection.fromScreenLocation(targetPoint)
        )
      )
    }

  }

}
