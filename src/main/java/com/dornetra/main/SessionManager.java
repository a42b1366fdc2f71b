package com.dornetra.main;

/**
 * Session operations; fetchData and loadData report back through a callback.
 */
public interface SessionManager {
    void clearSession();
    void fetchData(StringResultCallback callback);
    void refresh();
    void loadData(StringResultCallback callback);
}
