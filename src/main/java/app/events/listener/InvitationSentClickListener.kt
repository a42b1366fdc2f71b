/*
 * On tap, clears the community's notification by its id and then opens that community through the
 * presenter; with a null presenter, nothing happens.
 */
package app.events.listener

import android.view.View
import app.event.PublicCommunity
import app.events.presenter.PresenterView

internal class InvitationSentClickListener(private val presenter: PresenterView?, private val community: PublicCommunity) : View.OnClickListener {
    override fun onClick(v: View) {
        presenter?.clearCommunityNotification(community.id)
        presenter?.openPublicCommunity(community)
    }
}
