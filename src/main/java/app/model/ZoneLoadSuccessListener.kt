/*
 * Replaces ZoneRepository's cached zones with a loaded result and sets loaded.
 */
package app.model

import app.event.MapZone
import com.google.android.gms.tasks.OnSuccessListener

internal object ZoneLoadSuccessListener : OnSuccessListener<List<MapZone>> {
    override fun onSuccess(mapZonesQ: List<MapZone>) {
        // Clearing first keeps old zones from mixing in with the new result.
        ZoneRepository.mapZones.clear()
        ZoneRepository.mapZones.addAll(mapZonesQ)
        ZoneRepository.loaded =true
    }

}
