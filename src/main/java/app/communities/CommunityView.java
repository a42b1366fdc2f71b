/*
 * Declares what the community screen shows: lists of public and private communities and
 * businesses, a header, a selected count, a loading flag, a password check result, and an opened
 * public or private community.
 */
package app.communities;

import app.base.BaseView;
import app.event.Business;
import app.event.PrivateCommunity;
import app.event.PublicCommunity;

import java.util.List;

public interface CommunityView extends BaseView {

    void refreshTabs();

    void onPasswordChecked(boolean z);

    void showPublicCommunities(List<PublicCommunity> list);

    void openConversation(PublicCommunity publicCommunity);

    void showBusinesses(List<Business> list);

    void showPrivateCommunities(List<PrivateCommunity> list, String str);

    void showHeader(String str);

    void openPrivateCommunity(PrivateCommunity privateCommunity);

    void showSelectedCount(int i);

    void setLoading(boolean z);
}
