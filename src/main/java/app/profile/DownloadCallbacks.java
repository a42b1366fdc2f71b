package app.profile;

import android.net.Uri;

import app.base.BaseView;
import app.event.Group;

import java.util.List;

/**
 * Extends BaseView, and only some calls carry a text, Uri or group.
 */
public interface DownloadCallbacks extends BaseView {
    void showLocation(String location);
    void showBio(String bio);
    void showJoinedDate(String joinedDate);
    void showEmptyBio();
    void showBlocked();
    void openGroup(Group group);
    void showContent();
    void showName(String name);
    void showOpenConversation();
    void hideBlocked();
    void hideFriendsBlock();
    void hideFriendStates();
    void showInvitationReceived();
    void showAppVersion(String versionCode);
    void showPhoto(Uri uri);
    /**
     * Receives the interest ids as a list.
     */
    void showInterests(List<String> interests);
    void setBusinessProfile(boolean isBusiness);
    void showSendRequest();
    void showRequestSent();
}
