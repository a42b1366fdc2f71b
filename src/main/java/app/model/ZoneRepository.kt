/*
 * Caches map zones in memory and answers which zones cover a point or the visible map area.
 * loadData requests zones from FirestoreRepository while the list is empty, and the two listeners
 * fill the list and set loaded, so queries match no zones until a load succeeds.
 */
package app.model

import android.location.Location
import app.data.firestore.FirestoreRepository
import app.event.MapZone
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.dornetra.Utils.ShareHelper

object ZoneRepository {

    val mapZones = mutableListOf<MapZone>()
    var loaded = false

    private fun checkLocationInsideArea(bounds:LatLngBounds, lng: LatLng):Boolean {
        val location = Location("locToCompare")
        location.latitude = lng.latitude
        location.longitude = lng.longitude
        return bounds.contains(lng)
    }

    /**
     * A zone matches when the point is within its radius, boundary included, and results keep
     * mapZones order.
     */
    fun getZonesByLocation(coordinates: LatLng): List<String> {
        val zones = mutableListOf<String>()
        mapZones.forEach {
            if(ShareHelper.distanceBetween(
                    coordinates,it.center) <= it.radiusMeters){
                zones.add(it.zoneId)
            }
        }
        return zones
    }

    /**
     * Collects zones covering any view corner, then zones whose center lies in the view bounds,
     * and always appends "online" last. A zone is added once per matching test, so one that covers
     * all four corners and has its center on screen appears five times.
     */
    fun getZonesInARegion(visibleRegion: VisibleRegion):List<String> {
        val cornerZones=mutableListOf<String>()
        val boundsZones=mutableListOf<String>()
        val allZones =mutableListOf<String>()

        mapZones.forEach {mapZone->
            ShareHelper.distanceBetween(visibleRegion.farLeft,mapZone.center).let {
                if(it <= mapZone.radiusMeters){
                    cornerZones.add(mapZone.zoneId)
                }
            }
            ShareHelper.distanceBetween(visibleRegion.farRight,mapZone.center).let {
                if(it <= mapZone.radiusMeters){
                    cornerZones.add(mapZone.zoneId)
                }
            }
            ShareHelper.distanceBetween(visibleRegion.nearLeft,mapZone.center).let {
                if(it <= mapZone.radiusMeters){
                    cornerZones.add(mapZone.zoneId)
                }
            }
            ShareHelper.distanceBetween(visibleRegion.nearRight,mapZone.center).let {
                if(it <= mapZone.radiusMeters){
                    cornerZones.add(mapZone.zoneId)
                }
            }
            if(checkLocationInsideArea(visibleRegion.latLngBounds,mapZone.center)){
                boundsZones.add(mapZone.zoneId)
            }
        }
        allZones.addAll(cornerZones)
        allZones.addAll(boundsZones)
        allZones.add("online")
        return allZones.toList() as? MutableList<String> ?: mutableListOf()
    }

    /**
     * The loaded flag is not checked here, so a second call made before the first result arrives
     * starts another fetch.
     */
    fun loadData(){
        if(mapZones.isEmpty()){
            FirestoreRepository.getMapZones(ZoneLoadSuccessListener,ZoneLoadFailureListener)
        }
    }
}
