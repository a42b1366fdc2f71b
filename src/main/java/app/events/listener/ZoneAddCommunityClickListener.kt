/*
 * On tap, asks the presenter to show the group-type dialog; a null presenter ignores the tap.
 */
package app.events.listener

import android.view.View
import app.events.presenter.PresenterView

internal class ZoneAddCommunityClickListener(private val presenter: PresenterView?) : View.OnClickListener {
    override fun onClick(v: View) {
        presenter?.showGroupTypeDialog()
    }
}
