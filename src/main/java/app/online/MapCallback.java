/*
 * Delivers one result payload, a HashMap keyed by strings.
 */
package app.online;

import java.util.HashMap;

public interface MapCallback {
    void onResultReady(HashMap<String, Object> payload);
}
