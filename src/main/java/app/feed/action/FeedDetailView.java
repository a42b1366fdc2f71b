/*
 * A screen showing a poll's detail from a PublicCommunity.
 */
package app.feed.action;

import app.base.BaseView;
import app.event.PublicCommunity;

public interface FeedDetailView extends BaseView {

    void showPollDetail(PublicCommunity data);
}
