package app.communities;

import app.base.BaseView;
import app.event.Business;
import app.event.PrivateCommunity;
import app.event.PublicCommunity;

import java.util.List;

/**
 * View for community listings; public lists hold PublicCommunity and private ones
 * PrivateCommunity.
 */
public interface CommunityView extends BaseView {

    void showEmpty();

    void setEnabled(boolean z);

    void showPolls(List<PublicCommunity> list);

    void showPoll(PublicCommunity publicCommunity);

    void showAttachments(List<Business> list);

    /**
     * Threads are shown together with a string shown alongside the list.
     */
    void showThreads(List<PrivateCommunity> list, String str);

    void showHeader(String str);

    void showThread(PrivateCommunity privateCommunity);

    void showCount(int i);

    void setLoading(boolean z);
}
