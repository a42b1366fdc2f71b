/*
 * A success callback for Void tasks that ignores the completion.
 */
package app.event.info

import com.google.android.gms.tasks.OnSuccessListener

object NoOpSuccessListener : OnSuccessListener<Void> {

	override fun onSuccess(aVoid: Void?) {
		//NO-OP
	}
}
