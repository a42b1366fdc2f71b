package app.map;

import app.event.Event;
import app.model.UpForUser;

import com.google.android.gms.maps.model.LatLng;

public interface CalendarListener {

    void loadSpecialEditionEvents(final String specialEditionTag);

    /**
     * Passes the presenter plus the user id and the tapped coordinates.
     */
    void loadUpForAtLocation(final MapNewBackendPresenter presenter, final String userId, final LatLng latLng);

    void joinEvent(final Event event, final String userId, final String messageText);

    void joinEventWithInvitation(final String eventId, final String userId, final String joinedMessage);

    void loadUpFor(final MapNewBackendPresenter presenter, final String userId);

    void loadOwnEmoji(final EventPresenter presenter);

    /**
     * The count is a boxed Integer and may be null.
     */
    void loadClusterUsers(final MapNewBackendPresenter presenter, final String clusterId, final Integer count);

    /**
     * The search carries latitude, longitude, radius and a granularity together.
     */
    void searchClusters(final MapNewBackendPresenter presenter, final String userId, final double latitude, final double longitude, final double radius, final int granularity);

    void stopListening();

    /**
     * Passes the presenter along with the UpForUser to save.
     */
    void updateUpFor(final MapNewBackendPresenter presenter, final UpForUser upForUser);

    void loadEventsForDay(final EventPresenter presenter, final String dayToRetrieve);

    /**
     * Coordinates arrive with their geohash.
     */
    void updateLocation(final double latitude, final double longitude, final String geoHash);

    void loadSpecialEditionEventsForDay(final String specialEdition, final String dayToRetrieve);

    /**
     * Saves the new boolean state of the given user setting.
     */
    void updateUserSetting(final String settingKey, final boolean state);

}
