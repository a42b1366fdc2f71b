/*
 * Retrofit search call returning an RxJava Single, plus a static helper that fills in a default
 * size.
 */
package app.api.search;

import app.api.model.shard.UserSearchElasticModel;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchUsersApi {
    @GET("users/_search")
    Single<UserSearchElasticModel> searchUsers(
            @Query("q") String query,
            @Query("size") int size);

    /**
     * Supports Kotlin's default argument convention.
     */
    final class SearchUsersDefaults {
        /**
         * Bit 2 of mask marks size as not given. With mask=2 and size=0 it calls
         * searchUsers(query, 50), while mask=0 passes size unchanged.
         */
        public static Single searchUsers(
                SearchUsersApi $receiver,
                String query,
                int size,
                int mask,
                Object ignored) {
            if (ignored != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSearchUser");
            if ((mask & 2) != 0) size = 50;
            return $receiver.searchUsers(query, size);
        }
    }
}
