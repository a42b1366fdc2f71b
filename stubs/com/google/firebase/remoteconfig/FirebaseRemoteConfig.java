// Stand-in for Firebase Remote Config (not served): in-app defaults and the values of the last activated fetch.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * There is no Remote Config server: a fetch brings a template without values, honouring the minimum
 * fetch interval, and activating it leaves every key on its in-app default (setDefaultsAsync), which
 * is also how a run or a test gives a key a value. Values resolve as in Firebase: active value,
 * else default, else the static default (false, "").
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = Collections.emptyMap();
    private Map<String, String> fetched;
    private long fetchedAtMillis;
    private long activatedFetchAtMillis;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the in-app defaults; values are kept as their strings, like Firebase does. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            this.defaults.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
        }
        return Tasks.forResult(null);
    }

    /**
     * Both steps run now on the caller's thread, and the task comes back already complete;
     * Firebase fetches from its server and completes the task later.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    /** Activates the last fetch; true if that fetch had not been activated yet. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null || fetchedAtMillis <= activatedFetchAtMillis) {
            return Tasks.forResult(false);
        }
        active = fetched;
        activatedFetchAtMillis = fetchedAtMillis;
        return Tasks.forResult(true);
    }

    public synchronized boolean getBoolean(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        if (value == null) {
            return false;
        }
        switch (value.toLowerCase(Locale.ROOT)) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }

    private void fetch() {
        long now = System.currentTimeMillis();
        if (fetched != null && now - fetchedAtMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            return;
        }
        fetched = Collections.emptyMap();
        // A new fetch is always later than the one activated before it.
        fetchedAtMillis = Math.max(now, fetchedAtMillis + 1);
    }
}
