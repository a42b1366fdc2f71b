/*
 * Starts the application: attachBaseContext installs MultiDex, then onCreate sets a global Rx
 * error handler, registers the loggers, publishes this application as the static context, starts
 * OneSignal and finally builds the dependency component that getAppComponent returns. The static
 * context is set before OneSignal starts because the notification-opened handler reads it to
 * launch activities. getAppContext and getAppComponent return null until onCreate has run.
 */
package com.dornetra.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.di.AppModule;
import app.di.FirebaseModule;
import app.di.component.AppComponent;
import app.di.component.AppComponentImpl;

import com.onesignal.OneSignal;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.plugins.RxJavaPlugins;

import timber.log.Timber;

public class MainApplication extends MultiDexApplication {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    AppComponent appComponent;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in the secondary dex
        // files can be loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Errors that reach the global Rx error handler are ignored.
        RxJavaPlugins.setErrorHandler(throwable -> {
        });
        initLibraries();
        appContext = this;
        initOneSignal();
        initComponent();
    }

    private void initLibraries() {
        Logger.addLogAdapter(new AndroidLogAdapter());
        // The anonymous DebugTree subclass sends Timber calls to Logcat in every build, because
        // nothing here checks the build type.
        Timber.plant(new Timber.DebugTree() {
        });
    }



    private void initOneSignal() {
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

    }

    private void initComponent() {
        appComponent = AppComponentImpl.builder()
                .setAppModule(new AppModule(this))
                .setNetworkModule(new FirebaseModule())
                .build();
        appComponent.attachApplication(this);
    }
}
