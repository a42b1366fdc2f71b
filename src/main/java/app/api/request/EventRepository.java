package app.api.request;

import app.event.Feed;
import app.event.FeedDataResponse;

import java.util.List;

import app.data.firestore.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Feed repository; every call reports its outcome through a Result callback.
 */
public interface EventRepository {

    void getFeed(final String userId,
                        final Function1<? super Result<? extends List<Feed>>, Unit> callback);
    void clearFeedNotifications(final String userId,
                        final Function1<? super Result<FeedDataResponse>, Unit> callback);
    void markFeedRead(final String userId, final List<String> feedIds,
                            final Function1<? super Result<FeedDataResponse>, Unit> callback);
    /**
     * Loads user images, events and users by their id lists.
     */
    void getFeedData(final List<String> userImagesIds, final List<String> eventsIds,
                        final List<String> usersIds, final Function1<? super Result<FeedDataResponse>, Unit> callback);
}
