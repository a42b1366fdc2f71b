/*
 * Logs a failed zone load and clears ZoneRepository.loaded, leaving any previously cached zones in
 * place.
 */
package app.model

import app.logging.Logger
import com.google.android.gms.tasks.OnFailureListener

internal object ZoneLoadFailureListener : OnFailureListener{
    override fun onFailure(e: Exception) {
        Logger.debug("failed recover data.\n"+e.localizedMessage)
        ZoneRepository.loaded =false
    }

}
