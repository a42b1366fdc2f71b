/*
 * Sets app-wide dependencies on activities and fragments. The builder requires an AppModule and
 * accepts an optional FirebaseModule, creating a default one if none was set, then copies both
 * into the component. Each inject call then asks those modules for a Tracker, SharedPreferences
 * and FirebaseDataSource and sets them on the target through the field injector helpers. Nothing
 * is cached here, so every inject call runs the module methods again.
 */
package app.di.component;

import android.content.SharedPreferences;

import app.base.AnalyticsFragment;
import app.base.BaseActivity;
import app.base.FragmentFieldInjector;
import app.base.SettingsFieldInjector;
import app.data.firestore.FirebaseDataSource;
import app.di.AppModule;
import app.di.ContextModule;
import app.di.FirebaseModule;
import app.di.FirebaseModule_ProvideDatabaseFactory;
import app.di.RepositoryModule_ProvideRepositoryFactory;
import app.di.SharedPreferencesModule;
import app.di.TrackerModule;

import com.google.android.gms.analytics.Tracker;
import com.dornetra.main.MainApplication;

import dagger.internal.Preconditions;

public final class AppComponentImpl implements AppComponent {
  private AppModule appModule;

  private FirebaseModule networkModule;

  private AppComponentImpl(AppComponentBuilder builder) {
    this.applyBuilder(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * The database is looked up first and passed to the repository factory, and both come from
   * networkModule; a null from either step throws NullPointerException.
   */
  private FirebaseDataSource provideRepository() {
    return RepositoryModule_ProvideRepositoryFactory.provideRepository(networkModule, FirebaseModule_ProvideDatabaseFactory.provideDatabase(networkModule));
  }

  /**
   * The Context argument is evaluated before getPreferences runs, so a null context fails before
   * preferences are requested.
   */
  private SharedPreferences provideSharedPreferences() {
    return SharedPreferencesModule.provideSharedPreferences(appModule, ContextModule.provideContext(appModule));
  }

  private Tracker provideTracker() {
    return TrackerModule.provideTracker(appModule, ContextModule.provideContext(appModule));
  }

  private void applyBuilder(AppComponentBuilder builder) {
    this.appModule = builder.appModule;
    this.networkModule = builder.networkModule;
  }

  /**
   * Does nothing with the application, because the module fields are already set by the
   * constructor.
   */
  @Override
  public void attachApplication(MainApplication mainApplication) {

  }

  /**
   * Sets tracker, preferences and repository in that order; if a provider throws, the fields set
   * before it stay set and the later ones are skipped.
   */
  private BaseActivity injectActivityDeps(BaseActivity baseActivity) {
    FragmentFieldInjector.injectTracker(baseActivity, provideTracker());
    FragmentFieldInjector.injectPreferences(baseActivity, provideSharedPreferences());
    FragmentFieldInjector.injectRepository(baseActivity, provideRepository());
    return baseActivity;
  }

  @Override
  public void injectActivity(final BaseActivity activity) {
    injectActivityDeps(activity);
  }



  private AnalyticsFragment injectFragmentDeps(AnalyticsFragment baseFragment) {
    SettingsFieldInjector.injectPreferences(baseFragment, provideSharedPreferences());
    SettingsFieldInjector.injectTracker(baseFragment, provideTracker());
    SettingsFieldInjector.injectRepository(baseFragment, provideRepository());
    return baseFragment;
  }

  @Override
  public void injectFragment(final AnalyticsFragment fragment) {
    injectFragmentDeps(fragment);
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private FirebaseModule networkModule;

    private AppComponentBuilder() {
    }

    public AppComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder setNetworkModule(FirebaseModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public AppComponent build() {
      if(appModule == null) {
        throw new java.lang.IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if(networkModule == null) {
        this.networkModule = new FirebaseModule();
      }
      return new AppComponentImpl(this);
    }
  }
}
