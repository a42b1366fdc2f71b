/*
 * Declares what a page shows: title, subtitle, description, logo, header image and colours, plus
 * two event lists, today's and next, each filled by add-or-update and update, emptied by clear,
 * and trimmed by removing a string key.
 */
package app.chat.view;

import android.content.res.ColorStateList;
import android.net.Uri;

import app.base.BaseView;
import app.event.Event;

import kotlin.Pair;

public interface ChatView extends BaseView {

    void close();

    void hideOptionsButton();

    /**
     * Takes two ColorStateLists at once as a kotlin Pair, unlike setTint, which takes one.
     */
    void setColors(Pair<? extends ColorStateList, ? extends ColorStateList> colorStateLists);

    void showHeaderImage(Uri uri);

    void removeTodayEvent(String str);

    void replaceEvent(String str, Event event);

    void removeNextEvent(String str);

    void showLogo(Uri uri);

    void showSubtitle(String str);

    void showTitle(String str);

    void updateTodayEvent(Event event);

    void updateNextEvent(Event event);

    void clearTodayEvents();

    void addOrUpdateNextEvent(Event event);

    void setTint(ColorStateList colorStateList);

    void showDescription(String str);

    void clearNextEvents();

    /**
     * Takes the same Event type as addOrUpdateNextEvent.
     */
    void addOrUpdateTodayEvent(Event event);

    /** Shows the loader while a page loads. */
    void showProgress();

    /** Ends the loading: the loader hides. */
    void hideLoader();
}
