package app.community.conversation;

import app.base.BaseView;
import app.event.Message;
import app.event.PublicCommunity;

/**
 * Feed view that renders Message media and poll cards.
 */
public interface FeedView extends BaseView {

    void showThumbnail(Message message);

    void showLoading();

    void showMedia(Message message);

    void showPhoto(Message message);

    void showPollCard(PublicCommunity data);

    void hideLoading();

    /**
     * Two flags whose meaning this interface does not state.
     */
    void setFlags(boolean b1, boolean b2);
}
