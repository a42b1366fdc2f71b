package app.community.events;

import android.net.Uri;

import app.base.BaseView;
import app.event.Event;

/**
 * A private community's info page: its header, its two lists of plans, the join tracked and the
 * page closed once the user has left; it extends BaseView.
 */
public interface PostActions extends BaseView {

    void addUserEvent(Event event);

    void onCommunityLeft();

    void addCommunityEvent(Event event);

    void showName(String str);

    void updateUserEvent(Event event);

    void removeCommunityEvent(String str);

    /**
     * Takes three strings as parameters.
     */
    void trackReadMore(String str, String str2, String str3);

    void setOwnerId(String str);

    void showDescription(String str);

    void showMemberCount(String str);

    void trackEventJoin();

    void setEmptyEventsText(String str);

    void removeUserEvent(String str);

    void showHeaderImage(Uri uri);

    void updateCommunityEvent(Event event);
}
