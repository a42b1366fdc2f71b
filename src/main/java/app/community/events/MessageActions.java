package app.community.events;

import java.util.Date;

/**
 * Message operations on a community, each given its CommunityInfoPresenter except clearMessages.
 */
public interface MessageActions {

    /**
     * Scheduling takes a Date for when the message is due.
     */
    void scheduleMessage(CommunityInfoPresenter communityInfoPresenter, String str, Date date);

    void editMessage(CommunityInfoPresenter communityInfoPresenter, String str, String str2, String str3);

    void clearMessages();

    void sendMessage(CommunityInfoPresenter communityInfoPresenter, String str, String str2);

    void deleteMessage(CommunityInfoPresenter communityInfoPresenter, String str);
}
