/*
 * Hides the view, hands the community id to its ActionHandler, and turns the result into
 * showPollDetail calls, with null meaning nothing to show.
 */
package app.feed.action

import app.base.BasePresenter
import app.event.PublicCommunity

class CommunityConversationLoadingPresenter(private val view: FeedDetailView, private val model: ActionHandler) :
    BasePresenter(view) {


    override fun getView(): FeedDetailView {
        return view
    }

    fun loadCommunity(communityId: String) {
        getView().hide()
        model.handleAction(communityId, this)
    }

    /**
     * Show community detail
     *
     * @param communityParentData dto
     */
    fun showCommunity(communityParentData: PublicCommunity) {
        getView().showPollDetail(communityParentData)
    }

    /**
     * CommunityLoader uses this both for a missing community and for a failed fetch.
     */
    fun showEmpty() {
        getView().showPollDetail(null)
    }

}
