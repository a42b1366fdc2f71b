/*
 * One action handler: a string plus the loading presenter to use.
 */
package app.feed.action;

public interface ActionHandler {

    void handleAction(String str, CommunityConversationLoadingPresenter communityConversationLoadingPresenter);
}
