// Stand-in for Google Play services location (no Play services here): the fused client answers from the
// platform LocationManager, and API lets a GoogleApiClient connect without Play services.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    private static final Api.ClientKey<LocalApiClient> CLIENT_KEY = new Api.ClientKey<>();

    /**
     * Its client connects at once without Play services, unlike the real API.
     */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new LocalApiClient.Builder(), CLIENT_KEY);

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
