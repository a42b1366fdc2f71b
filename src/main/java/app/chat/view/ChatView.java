package app.chat.view;

import android.content.res.ColorStateList;
import android.net.Uri;

import app.base.BaseView;
import app.event.Event;

import kotlin.Pair;

/**
 * View contract for a chat screen; it adds chat display calls to BaseView.
 */
public interface ChatView extends BaseView {

    void close();

    void refresh();

    /**
     * The pair carries two color state lists; which is which is not fixed by this interface.
     */
    void setColors(Pair<? extends ColorStateList, ? extends ColorStateList> colorStateLists);

    void showAvatar(Uri uri);

    void showTyping(String str);

    void showNotification(String str, Event event);

    void showError(String str);

    void showImage(Uri uri);

    void showSubtitle(String str);

    void showTitle(String str);

    void showDetails(Event event);

    void showParticipants(Event event);

    void showEmptyState();

    void showConversation(Event event);

    void setTint(ColorStateList colorStateList);

    void showWarning(String str);

    void hideProgress();

    /**
     * Takes the same Event type as showConversation.
     */
    void updateConversation(Event event);

    /** Shows the loader while a page loads. */
    void showProgress();

    /** Ends the loading: the loader hides. */
    void updateContent();
}
