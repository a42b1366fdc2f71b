package app.api.request;

import app.event.Feed;
import app.event.FeedDataResponse;

import java.util.List;

import app.data.firestore.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Event repository; every call reports its outcome through a Result callback.
 */
public interface EventRepository {

    void fetchEvents(final String type,
                        final Function1<? super Result<? extends List<Feed>>, Unit> callback);
    void fetchEventById(final String eventId,
                        final Function1<? super Result<FeedDataResponse>, Unit> callback);
    void updateEventUsers(final String eventId, final List<String> users,
                            final Function1<? super Result<FeedDataResponse>, Unit> callback);
    /**
     * Filters the given feed ids by both type and category lists.
     */
    void filterEvents(final List<String> feedIds, final List<String> types,
                        final List<String> categories, final Function1<? super Result<FeedDataResponse>, Unit> callback);
}
