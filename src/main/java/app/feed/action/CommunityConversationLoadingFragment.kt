/*
 * Shows a loading screen while a community is fetched. On view creation it reads the community id
 * from its arguments, builds a presenter backed by CommunityLoader and starts the load. The result
 * returns through showPollDetail to the listener, and a blank id reports onCommunityMissing
 * instead.
 */
package app.feed.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.AnalyticsFragment
import app.event.PublicCommunity
import es.melnevio.dornetra.R

class CommunityConversationLoadingFragment : AnalyticsFragment(), FeedDetailView {

    private var presenter: CommunityConversationLoadingPresenter? = null
    /**
     * Must be set with setListener before onViewCreated to receive results; while it is null,
     * every outcome is dropped.
     */
    private var listener: CommunityConversationListener? = null
    private var communityId: String? = null

    interface CommunityConversationListener {
        fun onCommunityMissing()
        fun onCommunityLoaded(community: PublicCommunity?)
    }

    /**
     * A null community means the load found nothing or failed; the listener receives it unchanged.
     */
    override fun showPollDetail(community: PublicCommunity?) {
        listener?.onCommunityLoaded(community)
    }

    fun setListener(listener: CommunityConversationListener) {
        this.listener = listener
    }

    companion object {
        private const val COMMUNITY_ID = "arg_community_id"

        fun newInstance(instanceId: Int, communityId: String): CommunityConversationLoadingFragment {
            val args = Bundle()
            // The id is stored under COMMUNITY_ID and read back in onViewCreated; argsInstance is
            // not read here.
            args.putInt("argsInstance", instanceId)
            args.putSerializable(COMMUNITY_ID, communityId)
            val fragment = CommunityConversationLoadingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_conversation_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        communityId = requireArguments().get(COMMUNITY_ID) as String
        val presenter = CommunityConversationLoadingPresenter(this, CommunityLoader(repository))
        this.presenter = presenter

        communityId?.let {
            if (!it.isBlank()) {
                presenter.loadCommunity(it)
            } else {
                listener?.onCommunityMissing()
            }
        } ?: run {
            listener?.onCommunityMissing()
        }
    }
}
