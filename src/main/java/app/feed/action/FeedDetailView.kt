/*
 * View contract that receives a loaded community, or null when none is available.
 */
package app.feed.action

import app.base.BaseView
import app.event.PublicCommunity

interface FeedDetailView : BaseView {

    fun showPollDetail(community: PublicCommunity?)
}
