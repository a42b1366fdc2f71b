package app.community.events;

import java.util.Date;

/**
 * What a private community's info page does in Firestore, each given its CommunityInfoPresenter
 * except stopListening.
 */
public interface MessageActions {

    /**
     * The community's plans are listened to from the given Date on.
     */
    void listenCommunityEvents(CommunityInfoPresenter communityInfoPresenter, String str, Date date);

    void joinEvent(CommunityInfoPresenter communityInfoPresenter, String str, String str2, String str3);

    void stopListening();

    void leaveCommunity(CommunityInfoPresenter communityInfoPresenter, String str, String str2);

    void listenCommunity(CommunityInfoPresenter communityInfoPresenter, String str);
}
