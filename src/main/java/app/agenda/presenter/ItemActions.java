package app.agenda.presenter;

import android.content.Context;
import android.net.Uri;

import app.event.Event;
import app.event.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Actions on a single agenda item, mostly applied to a given Event.
 */
public interface ItemActions {

    void onDismiss();

    void reset();

    void moveTo(String str, Event event);

    void tag(String str, Event event);

    void bindContext(Context context);

    double getScore();

    String getName();

    void mute(Event event);

    void pin(Event event);

    void archive(Event event);

    void share(Event event);

    void rename(String str);

    void deleteItem();

    /**
     * The callback is a Function0 returning Unit, so it carries no result back.
     */
    void applySettings(Event event, Group group, Function0<Unit> callback);

    double getRating();

    void clearHistory();

    void attach(Uri uri);
}
