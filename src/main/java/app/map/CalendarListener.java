package app.map;

import app.event.Event;
import app.model.UpForUser;

import com.google.android.gms.maps.model.LatLng;

public interface CalendarListener {

    void onTitle(final String name);

    /**
     * Passes the presenter plus the selected place id and coordinates.
     */
    void onPlaceSelected(final MapNewBackendPresenter presenter, final String id, final LatLng latLng);

    void onKindSelected(final Event value, final String type, final String name);

    void onDateSet(final String dateFrom, final String dateTo, final String amount);

    void onProviderSelected(final MapNewBackendPresenter presenter, final String provider);

    void onModeChanged(final EventPresenter presenter);

    /**
     * The count is a boxed Integer and may be null.
     */
    void onCountSelected(final MapNewBackendPresenter presenter, final String name, final Integer count);

    /**
     * Location carries latitude, longitude, radius and an amount together.
     */
    void onLocationSelected(final MapNewBackendPresenter presenter, final String location, final double latitude, final double longitude, final double radius, final int amount);

    void onCancel();

    /**
     * Passes the presenter along with the selected UpForUser value.
     */
    void onRangeSelected(final MapNewBackendPresenter presenter, final UpForUser value);

    void onModeLabel(final EventPresenter presenter, final String unExpanded);

    /**
     * Coordinates arrive with the id they belong to.
     */
    void onCoordinates(final double latitude, final double longitude, final String id);

    void onPair(final String id, final String value);

    /**
     * Reports the new boolean state for the given id.
     */
    void onFlagChanged(final String id, final boolean state);

}
