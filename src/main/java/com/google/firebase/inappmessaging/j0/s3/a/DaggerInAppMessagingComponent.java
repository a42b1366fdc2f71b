/*
 * Assembles the object graph that yields the in-app messaging instance. BuilderImpl collects five
 * inputs: app module, client module, data module, dependencies object and transport factory.
 * build() passes each of them to d_2.a and then calls the private constructor, which runs
 * initialize. initialize assigns every Provider field so that each provider already exists before
 * it is handed to a later factory. Leaf values come from three sources: nested Provider classes
 * that forward to one method of the dependencies object, factory methods on the client and data
 * modules, and builder inputs wrapped through c_2.a. inAppMessaging() reads the provider that
 * initialize creates last.
 */
package com.google.firebase.inappmessaging.j0.s3.a;

import android.app.Application;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inappmessaging.j0.a3;
import com.google.firebase.inappmessaging.j0.d3;
import com.google.firebase.inappmessaging.j0.e3;
import com.google.firebase.inappmessaging.j0.g3;
import com.google.firebase.inappmessaging.j0.i2;
import com.google.firebase.inappmessaging.j0.j2;
import com.google.firebase.inappmessaging.j0.k2;
import com.google.firebase.inappmessaging.j0.m2;
import com.google.firebase.inappmessaging.j0.m3;
import com.google.firebase.inappmessaging.j0.o2;
import com.google.firebase.inappmessaging.j0.o3;
import com.google.firebase.inappmessaging.j0.p2;
import com.google.firebase.inappmessaging.j0.q2;
import com.google.firebase.inappmessaging.j0.q3;
import com.google.firebase.inappmessaging.j0.r2;
import com.google.firebase.inappmessaging.j0.r3;
import com.google.firebase.inappmessaging.j0.v2;
import com.google.firebase.inappmessaging.j0.w2;
import com.google.firebase.inappmessaging.j0.x2;
import com.google.firebase.inappmessaging.j0.z2;
import com.google.firebase.inappmessaging.j0.s3.b.a0;
import com.google.firebase.inappmessaging.j0.s3.b.b0;
import com.google.firebase.inappmessaging.j0.s3.b.h_2;
import com.google.firebase.inappmessaging.j0.s3.b.s0;
import com.google.firebase.inappmessaging.j0.s3.b.z;
import com.google.firebase.inappmessaging.x;

import javax.inject.Provider;

import io.grpc.r0;

/**
 * Instances come only from builder(), because the constructor is private and is called only by
 * BuilderImpl.build(). The constructor runs initialize before returning, so no Provider field is
 * still null when inAppMessaging() is first called.
 */
public final class DaggerInAppMessagingComponent implements InAppMessagingComponent {
  private Provider<com.google.firebase.g_2> firebaseAppProvider;

  private Provider<TransportFactory> transportFactoryProvider;

  private Provider<com.google.firebase.analytics.a.a_2> analyticsConnectorProvider;

  private Provider<p2> clockProvider;

  /**
   * Comes from the data module through a0.a. Together with channelProvider it feeds the client
   * provider.
   */
  private Provider<r0> managedChannelProvider;

  /**
   * This field and backgroundStreamProvider have the identical generic type and differ only in the
   * dependency method behind them (l() here, n() there). Swapping them in initialize or in the
   * a3.a call would still compile.
   */
  private Provider<f.b.b0.a_2<String>> foregroundStreamProvider;

  private Provider<f.b.b0.a_2<String>> backgroundStreamProvider;

  /**
   * Used by two consumers: the engagement handler and the trigger dispatcher.
   */
  private Provider<m2> apiKeyStoreProvider;

  /**
   * Shared by three consumers: the engagement handler, the fetch client and the trigger
   * dispatcher.
   */
  private Provider<com.google.firebase.inappmessaging.j0.t3.a_2> appPreferencesProvider;

  private Provider<io.grpc.e_2> channelProvider;

  private Provider<c.d.e.a.a.a.e.g_2.b_2> clientProvider;

  private Provider<v2> contentRepositoryProvider;

  private Provider<Application> applicationProvider;

  private Provider<g3> profileStoreProvider;

  private Provider<k2> sessionStoreProvider;

  private Provider<j2> cacheStoreProvider;

  private Provider<o3> imageLoaderProvider;

  private Provider<x2> prefsStoreProvider;

  private Provider<m3> userStoreProvider;

  private Provider<com.google.firebase.inappmessaging.model.m> messageModelProvider;

  private Provider<q3> resourceLoaderProvider;

  private Provider<r3> messageStoreProvider;

  /**
   * Built from the client module and passed to the engagement handler, the fetch client and the
   * final x.a factory.
   */
  private Provider<com.google.firebase.installations.h_2> installationsProvider;

  private Provider<d3> fetchClientProvider;

  private Provider<com.google.firebase.p.d_2> subscriberProvider;

  /**
   * Needs resourceLoaderProvider and subscriberProvider. It reaches the engagement handler, the
   * trigger dispatcher and the final factory.
   */
  private Provider<o2> contentFetcherProvider;

  private Provider<i2> appModuleProvider;

  private Provider<z2> engagementHandlerProvider;

  private Provider<e3> eventReporterProvider;

  private Provider<com.google.firebase.inappmessaging.r> inAppMessagingProvider;

  /**
   * Unlike its neighbours, the r2.a result is stored directly rather than passed through a_2.b
   * first.
   */
  private Provider<q2> triggerDispatcherProvider;

  /**
   * Each call returns a new BuilderImpl whose five fields start as null, so separate builders
   * share no state.
   */
  public static Builder builder() {
    return new BuilderImpl();
  }

  @Override
  public com.google.firebase.inappmessaging.r inAppMessaging() {
    return inAppMessagingProvider.get();
  }

  // Wires the provider graph in dependency order; shared instances are wrapped so they are created once.
  private void initialize(
      final h_2 clientModuleParam,
      final z dataModuleParam,
      final d_2 builderDependencies,
      final i2 builderAppModule,
      final TransportFactory builderTransportFactory) {
    // These leaf providers take only builderDependencies, so they can be created first. The
    // providers after them depend on earlier fields, and Java fields start as null. Moving an
    // assignment below its first use would pass null into a factory.
    this.foregroundStreamProvider = new ForegroundStreamProvider(builderDependencies);
    this.backgroundStreamProvider = new BackgroundStreamProvider(builderDependencies);
    this.apiKeyStoreProvider = new ApiKeyStoreProvider(builderDependencies);
    this.appPreferencesProvider = new AppPreferencesProvider(builderDependencies);
    this.channelProvider = new ChannelProvider(builderDependencies);
    // The data module supplies the managed channel. b0.a combines it with the dependency-supplied
    // channel to produce the client provider.
    this.managedChannelProvider = a0.a(dataModuleParam);
    this.clientProvider =
        com.google.firebase.inappmessaging.i0.b.a_2.b(
            b0.a(dataModuleParam, channelProvider, managedChannelProvider));
    // The content repository depends only on the client provider, so it must follow it.
    this.contentRepositoryProvider =
        com.google.firebase.inappmessaging.i0.b.a_2.b(w2.a(clientProvider));
    this.applicationProvider = new ApplicationProvider(builderDependencies);
    this.profileStoreProvider = new ProfileStoreProvider(builderDependencies);
    // The client module combines three providers here: contentRepositoryProvider,
    // applicationProvider and profileStoreProvider. All three are assigned above.
    this.sessionStoreProvider =
        com.google.firebase.inappmessaging.i0.b.a_2.b(
            com.google.firebase.inappmessaging.j0.s3.b.i_2.a(clientModuleParam, contentRepositoryProvider, applicationProvider, profileStoreProvider));
    this.cacheStoreProvider = new CacheStoreProvider(builderDependencies);
    this.imageLoaderProvider = new ImageLoaderProvider(builderDependencies);
    this.prefsStoreProvider = new PrefsStoreProvider(builderDependencies);
    this.userStoreProvider = new UserStoreProvider(builderDependencies);
    this.messageModelProvider = new MessageModelProvider(builderDependencies);
    // resourceLoaderProvider is assigned before the message store and the content fetcher because
    // both factories take it.
    this.resourceLoaderProvider = com.google.firebase.inappmessaging.j0.s3.b.m.a(clientModuleParam);
    this.messageStoreProvider = com.google.firebase.inappmessaging.j0.s3.b.n.a(clientModuleParam, resourceLoaderProvider);
    this.installationsProvider = com.google.firebase.inappmessaging.j0.s3.b.l_2.a(clientModuleParam);
    this.subscriberProvider = new SubscriberProvider(builderDependencies);
    this.contentFetcherProvider =
        com.google.firebase.inappmessaging.j0.s3.b.j_2.a(clientModuleParam, resourceLoaderProvider, subscriberProvider);
    // The builder's app module object goes through c_2.a so it can be handed to a3.a as a
    // Provider.
    this.appModuleProvider = com.google.firebase.inappmessaging.i0.b.c_2.a(builderAppModule);
    // a3.a receives fourteen providers positionally. The argument order must match a3.a's
    // parameters, and the two stream providers share a type, so swapping them is not caught by the
    // compiler.
    this.engagementHandlerProvider =
        com.google.firebase.inappmessaging.i0.b.a_2.b(
            a3.a(
                foregroundStreamProvider,
                backgroundStreamProvider,
                apiKeyStoreProvider,
                appPreferencesProvider,
                sessionStoreProvider,
                cacheStoreProvider,
                imageLoaderProvider,
                prefsStoreProvider,
                userStoreProvider,
                messageModelProvider,
                messageStoreProvider,
                installationsProvider,
                contentFetcherProvider,
                appModuleProvider));
    this.eventReporterProvider = new EventReporterProvider(builderDependencies);
    // The Firebase app comes from the client module and the transport factory comes from the
    // builder. Both are needed by the fetch client below.
    this.firebaseAppProvider = com.google.firebase.inappmessaging.j0.s3.b.k_2.a(clientModuleParam);
    this.transportFactoryProvider = com.google.firebase.inappmessaging.i0.b.c_2.a(builderTransportFactory);
    this.analyticsConnectorProvider = new AnalyticsConnectorProvider(builderDependencies);
    this.clockProvider = new ClockProvider(builderDependencies);
    // Reuses installationsProvider and appPreferencesProvider, which are also given to other
    // consumers, alongside four providers created just above.
    this.fetchClientProvider =
        com.google.firebase.inappmessaging.i0.b.a_2.b(
            s0.a(
                firebaseAppProvider,
                transportFactoryProvider,
                analyticsConnectorProvider,
                installationsProvider,
                appPreferencesProvider,
                clockProvider));
    // Takes eight providers, including fetchClientProvider, so it must come after the fetch client
    // assignment.
    this.triggerDispatcherProvider =
        r2.a(
            prefsStoreProvider,
            appPreferencesProvider,
            imageLoaderProvider,
            userStoreProvider,
            apiKeyStoreProvider,
            messageModelProvider,
            fetchClientProvider,
            contentFetcherProvider);
    // Assigned last because it reads six earlier providers: engagement handler, event reporter,
    // content fetcher, installations, trigger dispatcher and clock.
    this.inAppMessagingProvider =
        com.google.firebase.inappmessaging.i0.b.a_2.b(
            x.a(
                engagementHandlerProvider,
                eventReporterProvider,
                contentFetcherProvider,
                installationsProvider,
                triggerDispatcherProvider,
                clockProvider));
  }

  /**
   * Holds builder inputs until build(). Each setter returns the same builder for chaining, and
   * calling a setter again replaces the earlier value.
   */
  private static final class BuilderImpl implements Builder {
    private i2 appModule;

    private h_2 clientModule;

    private z dataModule;

    private d_2 dependencies;

    private TransportFactory transportFactory;

    @Override
    public InAppMessagingComponent build() {
      // All five fields are passed to d_2.a with their expected classes before the component is
      // constructed.
      com.google.firebase.inappmessaging.i0.b.d_2.a(appModule, i2.class);
      com.google.firebase.inappmessaging.i0.b.d_2.a(clientModule, h_2.class);
      com.google.firebase.inappmessaging.i0.b.d_2.a(dataModule, z.class);
      com.google.firebase.inappmessaging.i0.b.d_2.a(dependencies, d_2.class);
      com.google.firebase.inappmessaging.i0.b.d_2.a(transportFactory, TransportFactory.class);
      // The arguments follow the private constructor's parameter order, not the order of the
      // fields declared above.
      return new DaggerInAppMessagingComponent(
          clientModule, dataModule, dependencies, appModule, transportFactory);
    }

    @Override
    public BuilderImpl appModule(i2 appModule) {
      // The argument goes through d_2.b before it is stored. The other four setters follow the
      // same pattern.
      this.appModule = com.google.firebase.inappmessaging.i0.b.d_2.b(appModule);
      return this;
    }

    @Override
    public BuilderImpl clientModule(h_2 clientModule) {
      this.clientModule = com.google.firebase.inappmessaging.i0.b.d_2.b(clientModule);
      return this;
    }

    @Override
    public BuilderImpl dataModule(z dataModule) {
      this.dataModule = com.google.firebase.inappmessaging.i0.b.d_2.b(dataModule);
      return this;
    }

    @Override
    public BuilderImpl transportFactory(TransportFactory transportFactory) {
      this.transportFactory = com.google.firebase.inappmessaging.i0.b.d_2.b(transportFactory);
      return this;
    }

    @Override
    public BuilderImpl dependencies(d_2 dependencies) {
      this.dependencies = com.google.firebase.inappmessaging.i0.b.d_2.b(dependencies);
      return this;
    }
  }

  /**
   * Keeps the builder's dependencies object and asks it again on every get(). Nothing is cached in
   * this class. The remaining nested providers work the same way, differing only in the dependency
   * method called.
   */
  private static class AnalyticsConnectorProvider
      implements Provider<com.google.firebase.analytics.a.a_2> {
    private final d_2 dependencies;

    AnalyticsConnectorProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public com.google.firebase.analytics.a.a_2 get() {
      // Passes the result of dependencies.p() to d_2.c together with a message about null returns,
      // and returns whatever d_2.c returns.
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.p(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The clock is shared by the fetch client and the final x.a factory.
   */
  private static class ClockProvider implements Provider<p2> {
    private final d_2 dependencies;

    ClockProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public p2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.g(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the content fetcher.
   */
  private static class SubscriberProvider implements Provider<com.google.firebase.p.d_2> {
    private final d_2 dependencies;

    SubscriberProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public com.google.firebase.p.d_2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.f(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Combined with the data module's managed channel to build the client provider.
   */
  private static class ChannelProvider implements Provider<io.grpc.e_2> {
    private final d_2 dependencies;

    ChannelProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public io.grpc.e_2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.o(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApiKeyStoreProvider implements Provider<m2> {
    private final d_2 dependencies;

    ApiKeyStoreProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public m2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.j(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads dependencies.m(). The value fans out to three consumers.
   */
  private static class AppPreferencesProvider implements Provider<com.google.firebase.inappmessaging.j0.t3.a_2> {
    private final d_2 dependencies;

    AppPreferencesProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public com.google.firebase.inappmessaging.j0.t3.a_2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.m(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads n(), whereas the foreground stream reads l(). The types alone do not tell the two apart.
   */
  private static class BackgroundStreamProvider implements Provider<f.b.b0.a_2<String>> {
    private final d_2 dependencies;

    BackgroundStreamProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public f.b.b0.a_2<String> get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.n(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the session store, together with the profile store.
   */
  private static class ApplicationProvider implements Provider<Application> {
    private final d_2 dependencies;

    ApplicationProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public Application get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.a(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the engagement handler.
   */
  private static class CacheStoreProvider implements Provider<j2> {
    private final d_2 dependencies;

    CacheStoreProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public j2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.e(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Consumed only by the final x.a factory.
   */
  private static class EventReporterProvider implements Provider<e3> {
    private final d_2 dependencies;

    EventReporterProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public e3 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.b(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads l(). Keep it distinct from BackgroundStreamProvider, which has the same type.
   */
  private static class ForegroundStreamProvider implements Provider<f.b.b0.a_2<String>> {
    private final d_2 dependencies;

    ForegroundStreamProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public f.b.b0.a_2<String> get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.l(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to both the engagement handler and the trigger dispatcher.
   */
  private static class ImageLoaderProvider implements Provider<o3> {
    private final d_2 dependencies;

    ImageLoaderProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public o3 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.i(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to both the engagement handler and the trigger dispatcher.
   */
  private static class MessageModelProvider implements Provider<com.google.firebase.inappmessaging.model.m> {
    private final d_2 dependencies;

    MessageModelProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public com.google.firebase.inappmessaging.model.m get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.c(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to both the engagement handler and the trigger dispatcher.
   */
  private static class PrefsStoreProvider implements Provider<x2> {
    private final d_2 dependencies;

    PrefsStoreProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public x2 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.h(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the session store.
   */
  private static class ProfileStoreProvider implements Provider<g3> {
    private final d_2 dependencies;

    ProfileStoreProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public g3 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.d(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to both the engagement handler and the trigger dispatcher.
   */
  private static class UserStoreProvider implements Provider<m3> {
    private final d_2 dependencies;

    UserStoreProvider(d_2 dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public m3 get() {
      return com.google.firebase.inappmessaging.i0.b.d_2.c(
          dependencies.k(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Stores two of the inputs in fields, then wires all providers through initialize before the
   * instance is returned to build().
   */
  private DaggerInAppMessagingComponent(
      h_2 clientModuleParam,
      z dataModuleParam,
      d_2 builderDependencies,
      i2 builderAppModule,
      TransportFactory builderTransportFactory) {
    this.dependencies = builderDependencies;
    this.clientModule = clientModuleParam;
    initialize(clientModuleParam, dataModuleParam, builderDependencies, builderAppModule, builderTransportFactory);
  }

  private final d_2 dependencies;

  private final h_2 clientModule;
}
