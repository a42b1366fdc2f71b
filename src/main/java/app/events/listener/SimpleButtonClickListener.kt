/*
 * On tap, asks the presenter to start inviting friends; a null presenter makes the tap do nothing.
 */
package app.events.listener

import android.view.View
import app.events.presenter.PresenterView

internal class SimpleButtonClickListener(private val presenter: PresenterView?) : View.OnClickListener {
    override fun onClick(v: View) {
        presenter?.onInviteFriends()
    }
}
