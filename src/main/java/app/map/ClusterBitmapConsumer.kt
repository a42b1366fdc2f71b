/*
 * Receives a rendered cluster bitmap, wraps it as a map marker icon and stores it under
 * "event_cluster_zoom" in getEventIcons(fragment). A NullPointerException is only printed, so the
 * icon stored before stays in place.
 */
package app.map

import android.graphics.Bitmap
import android.view.View
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import io.reactivex.functions.Consumer

class ClusterBitmapConsumer(private val view: View, val fragment : MapFragment) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        try{
            val eventIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
            getEventIcons(fragment)["event_cluster_zoom"] = eventIcon

        } catch (n : NullPointerException){
            println("Error null pointer, creating bitmap descriptor")
        }
    }
}
