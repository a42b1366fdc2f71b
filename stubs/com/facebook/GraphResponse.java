// Stand-in for a Facebook Graph response: the JSON answer, if any; no HTTP connection is made here.
package com.facebook;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The connection the response came over; there is none, so this is null. */
    public HttpURLConnection getConnection() {
        return null;
    }
}
