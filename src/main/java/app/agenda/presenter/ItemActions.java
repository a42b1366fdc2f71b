/*
 * Declares the calls that ChatEvents' listeners and joins report back to: loading by id, adding,
 * updating, replacing and removing events, joining, sharing to a group with a no-argument
 * callback, place name and coordinates, logo, loader, report and dismiss.
 */
package app.agenda.presenter;

import android.content.Context;
import android.net.Uri;

import app.event.Event;
import app.event.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ItemActions {

    void onDismiss();

    void stopListening();

    void replaceJoinedEvent(String str, Event event);

    void joinEvent(String str, Event event);

    void sendReport(Context context);

    double getLongitude();

    String getName();

    void addOrUpdateEvent(Event event);

    void updateEvent(Event event);

    void showPlace(Event event);

    void removeEvent(Event event);

    void load(String str);

    void hideLoader();

    void shareToGroup(Event event, Group group, Function0<Unit> callback);

    double getLatitude();

    void logDirections();

    void showLogo(Uri uri);
}
