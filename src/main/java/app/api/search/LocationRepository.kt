/*
 * Builds one Retrofit client lazily on the first request, with RxJava2 call adapters and Gson
 * conversion, and creates both API interfaces from it, also lazily. The base URL is therefore read
 * once per process; changing the property or the resource afterwards has no effect.
 * NearbyPlacesApi is the path to every endpoint: each method forwards to one interface call,
 * filling an empty header map where the endpoint takes one, and api and getCity are further names
 * for those same calls.
 */
package app.api.search

import app.api.model.shard.UserSearchElasticModel
import app.api.model2.ClusterUptosResponse
import app.api.model2.PostEventDto
import app.api.model2.SearchWithinDto
import app.api.model2.UptoDto
import app.data.city.CityDataResponse
import com.dornetra.main.MainApplication
import es.melnevio.dornetra.R
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holder of the clients of the app's REST API ([ApiService], [SearchUsersApi]). The base URL is
 * the string resource api_base_url, or the system property dornetra.api.base_url when a run sets
 * it. A failed request ends in the error of the returned stream.
 */
object LocationRepository {

    /**
     * Runs on the first access to apiService or searchUsersApi; without the system property it
     * needs the application context to be available.
     */
    private val retrofit: Retrofit by lazy {
        // The property wins over the resource; Retrofit rejects a base URL whose path does not end
        // in a slash, so either source must end in one.
        val baseUrl = System.getProperty("dornetra.api.base_url")
            ?: MainApplication.getAppContext().getString(R.string.api_base_url)
        // With the Rx adapter the interface methods return Observable or Single and the request
        // runs on subscription; Gson maps JSON bodies by field names or SerializedName.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Both interfaces share the single client, so they share its base URL and converters.
     */
    private val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }

    private val searchUsersApi: SearchUsersApi by lazy { retrofit.create(SearchUsersApi::class.java) }

    /**
     * The endpoints under the names the app calls them by. The requests carry no extra headers.
     */
    object NearbyPlacesApi {

        /** City and place id of a position. */
        fun getCityData(lat: Double, lng: Double): Observable<CityDataResponse> =
            apiService.getCities(emptyMap(), lat, lng)

        /** The same search as [searchUsers]. */
        fun fetchNearbyPlaces(query: String): Single<UserSearchElasticModel> = searchUsers(query)

        /** Users whose profile matches the query, at most 50. */
        fun searchUsers(query: String): Single<UserSearchElasticModel> =
            searchUsersApi.searchUsers(query, 50)

        /** Registers the position of a newly created event; the answer is a status text. */
        fun updateLocation(eventId: String, postEventDto: PostEventDto): Observable<String> =
            apiService.sendInvitations(emptyMap(), eventId, postEventDto)

        /** The upto of a user. */
        fun getUserUpto(userId: String): Observable<UptoDto> = apiService.getUser(emptyMap(), userId)

        /** The users of an upto cluster, at the given granularity. */
        fun getClusterUsers(clusterId: String, granularity: Int?): Observable<ClusterUptosResponse> =
            apiService.getClusterUptos(emptyMap(), clusterId, granularity)

        /** The upto clusters within the radius (meters) of a position, at the given granularity. */
        fun searchWithin(lat: Double, lng: Double, radius: Double, granularity: Int): Observable<SearchWithinDto> =
            apiService.searchClusters(emptyMap(), lat, lng, radius, granularity)

        /** Replaces the upto of a user and answers the stored one. */
        fun updateUpto(userId: String, uptoDto: UptoDto): Observable<UptoDto> =
            apiService.updateUser(emptyMap(), userId, uptoDto)
    }

    /** The same endpoints as [NearbyPlacesApi]. */
    val api: NearbyPlacesApi = NearbyPlacesApi

    /**
     * City of a position.
     */
    fun getCity(lat: Double, lng: Double): Observable<CityDataResponse> = NearbyPlacesApi.getCityData(lat, lng)
}
