/*
 * Retrofit declaration of the backend's HTTP calls, each returned as an RxJava Observable that
 * runs the request when subscribed. Every method takes a header map that Retrofit adds to the
 * request, so callers supply headers per call.
 */
package app.api.search;

import app.api.model2.ClusterUptosResponse;
import app.api.model2.EventSearchResponse;
import app.api.model2.PostEventDto;
import app.api.model2.SearchWithinDto;
import app.api.model2.UptoDto;
import app.data.city.CityDataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;

public interface ApiService {
    /**
     * granularity is a boxed Integer, and Retrofit omits a null query value, so passing null sends
     * no granularity parameter.
     */
    @GET("uptos/ids-by-cluster/{clusterId}")
    Observable<ClusterUptosResponse> getClusterUptos(
            @HeaderMap Map<String, String> headers,
            @Path("clusterId") String clusterId,
            @Query("granularity") Integer granularity);

    /**
     * The UptoDto is written as the PATCH body by whatever converter Retrofit is configured with.
     */
    @PATCH("uptos/{userId}")
    Observable<UptoDto> updateUser(
            @HeaderMap Map<String, String> headers,
            @Path("userId") String userId,
            @Body UptoDto uptoDto);

    @GET("uptos/{userId}")
    Observable<UptoDto> getUser(
            @HeaderMap Map<String, String> headers,
            @Path("userId") String userId);

    @retrofit2.http.POST("events/{eventId}/send-invitations")
    Observable<String> sendInvitations(
            @HeaderMap Map<String, String> headers,
            @Path("eventId") String eventId,
            @Body PostEventDto postEventDto);

    /**
     * All four query values are primitives, so each is always sent; radius goes out under the name
     * radiusInMeters.
     */
    @GET("uptos/search-clusters")
    Observable<SearchWithinDto> searchClusters(
            @HeaderMap Map<String, String> headers,
            @Query("lat") double lat,
            @Query("lng") double lng,
            @Query("radiusInMeters") double radius,
            @Query("granularity") int granularity);

    /**
     * Retrofit repeats a List query parameter once per element, so zones ["a","b"] becomes
     * zones=a&zones=b; dateFrom and dateTo are sent exactly as the caller formats them.
     */
    @GET("events/search")
    Observable<EventSearchResponse> searchEvents(
            @HeaderMap Map<String, String> headers,
            @Query("dateFrom") String dateFrom,
            @Query("dateTo") String dateTo,
            @Query("zones") List<String> zones);

    @GET("geo/cities")
    Observable<CityDataResponse> getCities(
            @HeaderMap Map<String, String> headers,
            @Query("lat") double lat,
            @Query("lng") double lng);
}
