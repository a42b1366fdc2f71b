package com.dornetra.main;

import backend.ApiServer;

/**
 * The application of every Robolectric test (Robolectric takes Test + the manifest's application
 * class when there is one): the app's own start, with the REST API stand-in started and emptied first.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiServer.startForTest();
    }
}
