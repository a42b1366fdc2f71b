package app.agenda.presenter;

/**
 * The plan info page's Firestore calls.
 */
public interface ListActions {

    void leaveEvent(String str);

    void acceptInvitation(String str);

    void stopListening();

    /**
     * Passes the EventDetailPresenter along with the event id.
     */
    void listenEvent(EventDetailPresenter eventDetailPresenter, String str);

    void joinEvent(String str);

}
