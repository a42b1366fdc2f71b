package app.di.component;

import app.base.AnalyticsFragment;
import app.base.BaseActivity;

import com.dornetra.main.MainApplication;

/**
 * The main dependency injection component of the application.
 */
public interface AppComponent {

    /**
     * Injects application-scoped dependencies into an activity.
     *
     * @param screenManager The activity to inject dependencies into.
     */
    void injectActivity(BaseActivity screenManager);

    /**
     * Injects application-scoped dependencies into a fragment.
     *
     * @param fragment The fragment to inject dependencies into.
     */
    void injectFragment(AnalyticsFragment fragment);


    /**
     * Called with the {@code MainApplication} instance.
     *
     * @param mainApplication The application instance.
     */
    void attachApplication(MainApplication mainApplication);

}
