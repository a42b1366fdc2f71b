package app.chat.view;

import app.agenda.presenter.ItemActions;
import app.event.Event;

import java.util.Date;

/**
 * Data of the business, venue and agenda pages: listeners and joins; each passes the ItemActions
 * instance it reports to as the first argument.
 */
public interface ChatEvents {

    void joinEvent(ItemActions itemActions, String userId, Event event, String joinMessage);

    void stopListening();

    void loadProfileImage(ItemActions itemActions, String userId);

    void listenAgendaEvents(ItemActions itemActions, String agendaId, String placeName);

    void listenBusinessEvents(ItemActions itemActions, String businessId, Date date);

    void joinEventWithInvitation(ItemActions itemActions, String userId, String eventId, String joinMessage);

    /**
     * Unlike the other calls, this takes a BusinessProfilePresenter rather than ItemActions.
     */
    void listenBusiness(BusinessProfilePresenter businessProfilePresenter, String businessId);
}
