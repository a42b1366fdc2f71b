package app.chat.view;

import app.agenda.presenter.ItemActions;
import app.event.Event;

import java.util.Date;

/**
 * Callbacks for chat item events; each passes the ItemActions instance it concerns as the first
 * argument.
 */
public interface ChatEvents {

    void showMessage(ItemActions itemActions, String str, Event event, String str2);

    void onReady();

    void onItemSelected(ItemActions itemActions, String str);

    void onReacted(ItemActions itemActions, String str, String str2);

    void onScheduled(ItemActions itemActions, String str, Date date);

    void onLinkShared(ItemActions itemActions, String str, String str2, String str3);

    /**
     * Unlike the other callbacks, this takes a BusinessProfilePresenter rather than ItemActions.
     */
    void onMessageDeleted(BusinessProfilePresenter businessProfilePresenter, String str);
}
