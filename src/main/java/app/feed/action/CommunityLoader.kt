/*
 * Fetches one public community through FirebaseFirestoreService and reports to the presenter:
 * showCommunity for a non-null result, showEmpty for null or failure.
 */
package app.feed.action

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirebaseFirestoreService
import app.event.PublicCommunity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class CommunityLoader(private val repo: FirebaseDataSource) : ActionHandler {


    /**
     * Set on each handleAction. The callbacks read this field when they fire, so results of an
     * earlier request go to the presenter of the latest call.
     */
    lateinit var presenter: CommunityConversationLoadingPresenter

    override fun handleAction(communityId: String, presenter: CommunityConversationLoadingPresenter) {
        this.presenter = presenter
        val success = object : OnSuccessListener<PublicCommunity> {
            override fun onSuccess(communityParentData: PublicCommunity?) {
                // A successful fetch can still yield null, which is handled like a failure.
                if (communityParentData != null) {
                    this@CommunityLoader.presenter.showCommunity(communityParentData)
                } else {
                    this@CommunityLoader.presenter.showEmpty()
                }
            }
        }
        val failure = object : OnFailureListener {
            override fun onFailure(e: Exception) {
                this@CommunityLoader.presenter.showEmpty()
            }
        }
        FirebaseFirestoreService.getPublicCommunity(communityId, success, failure)
    }
}
