/*
 * Contract for loading a community by id and reporting back to a presenter.
 */
package app.feed.action

interface ActionHandler {

    fun handleAction(communityId: String, presenter: CommunityConversationLoadingPresenter)
}
