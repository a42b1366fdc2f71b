/*
 * Declares the event data operations used by the discover screens. Every method returns void and
 * hands its outcome to a Kotlin function callback, so callers pass in what should happen next
 * instead of reading a return value.
 */
package app.discover;

import android.content.Context;
import android.location.Location;

import app.data.firestore.Result;
import app.event.Business;
import app.event.DefaultCity;
import app.event.Event;
import app.event.User;
import app.model.PlaceAddress;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface EventRepository {
    void addToCalendar(String first, String second, String third, Function0<Unit> callback);

    void joinEvent(String id, Event event, String message, Function0<Unit> callback);

    void loadPlace(Context context, Location position, String currentCity, Function1<? super PlaceAddress, Unit> callback);

    void loadUser(String userId, Function1<? super User, Unit> callback);

    void loadCities(Function1<? super List<DefaultCity>, Unit> callback);

    void loadBusinesses(Function1<? super List<Business>, Unit> callback);

    /**
     * Unlike the other methods, this one takes two callbacks: onResult receives a Result, and
     * listener receives a Boolean.
     */
    void saveSelection(String user, String source, Function1<? super Result<? extends Object>, Unit> onResult, Function1<? super Boolean, Unit> listener);
}
