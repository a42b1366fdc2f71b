// Stand-in for a Facebook Graph request: "me" is answered from the signed-in account (the claims its token
// carries); other paths, such as a user's picture, have no data here and answer with no JSON.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * The parameters and the method are ignored here, while the SDK sends both with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Answers the callback on the main thread. */
    public void executeAsync() {
        // The SDK's executeAsync fetches over the network and returns a GraphRequestAsyncTask;
        // this builds the answer at once on the calling thread and returns nothing.
        GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        String path = graphPath == null ? "" : graphPath.replaceFirst("^/", "");
        if (accessToken == null || !(path.equals("me") || path.startsWith("me?"))) {
            return null;
        }
        try {
            String[] parts = accessToken.getToken().split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE),
                    StandardCharsets.UTF_8));
            JSONObject me = new JSONObject().put("id", accessToken.getUserId());
            if (claims.has("name")) {
                me.put("name", claims.getString("name"));
            }
            if (claims.has("email")) {
                me.put("email", claims.getString("email"));
            }
            return me;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
