/*
 * Connects Crashlytics event logging and breadcrumb registration to an AnalyticsConnector that may
 * only become available later. The bridge starts with a disabled breadcrumb source and an
 * unavailable logger, and the constructor subscribes to the deferred connector. When the connector
 * arrives, onConnectorAvailable registers an AnalyticsListener. If that succeeds, it replays the
 * handlers collected so far onto a breadcrumb receiver and swaps that receiver and a blocking
 * logger into the volatile fields, holding the object lock. The lambdas returned by getEventLogger
 * and getListenerRegistrar read those fields on every call, so holders of them see the swap
 * without fetching them again.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.UnavailableAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.breadcrumbs.DisabledBreadcrumbSource;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;

public class AnalyticsBridge {
  private final Deferred<AnalyticsConnector> analyticsProvider;

  /**
   * Volatile so that calls on other threads see the receiver assigned in onConnectorAvailable.
   * Until then it holds the source passed to the constructor.
   */
  private volatile BreadcrumbSource publisher;
  /**
   * Guarded by this. It collects the handlers registered while the publisher is still a
   * DisabledBreadcrumbSource, so they can be copied onto the real receiver once the connector is
   * available.
   */
  private final List<BreadcrumbHandler> pendingListeners;

  /**
   * Volatile for the same reason as publisher. It is replaced by the blocking logger only when
   * listener registration succeeds.
   */
  private volatile AnalyticsEventLogger eventLogger;

  public AnalyticsBridge(Deferred<AnalyticsConnector> analyticsProvider) {
    this(analyticsProvider, new DisabledBreadcrumbSource(), new UnavailableAnalyticsEventLogger());
  }

  private void subscribeToConnector() {
    analyticsProvider.whenAvailable(handle -> onConnectorAvailable(handle));
  }

  private void forwardEvent(String name, Bundle bundle) {
    // Looks up the current logger on every call. Before the swap, events go to the logger given to
    // the constructor; after it, they go to the BlockingAnalyticsEventLogger.
    eventLogger.logEvent(name, bundle);
  }

  private void addListener(BreadcrumbHandler listener) {
    // This lock pairs with the one in onConnectorAvailable. Without it, a handler could be added
    // after the replay loop but before publisher is reassigned, and it would never reach the new
    // receiver.
    synchronized (this) {
      // Listeners added before the connector is available are kept for later replay
      if (publisher instanceof DisabledBreadcrumbSource) {
        pendingListeners.add(listener);
      }

      // Runs in both states. While the source is disabled, the handler is queued and also passed
      // to that disabled source.
      publisher.registerBreadcrumbHandler(listener);
    }
  }

  private void onConnectorAvailable(Provider handle) {
    Logger.getLogger().d("AnalyticsConnector now available.");

    // The Provider here is raw, so its value has to be cast.
    AnalyticsConnector connector = (AnalyticsConnector) handle.get();
    CrashlyticsOriginAnalyticsEventLogger adapter = new CrashlyticsOriginAnalyticsEventLogger(connector);

    AnalyticsListener listener = new AnalyticsListener();
    // A null result means neither origin could be registered. In that case nothing is swapped and
    // the bridge keeps its initial source and logger.
    AnalyticsConnector.AnalyticsConnectorHandle registration =
        registerCrashlyticsListener(connector, listener);

    if (registration != null) {
      Logger.getLogger().d("Registered Firebase Analytics listener.");
      BreadcrumbAnalyticsEventReceiver sink = new BreadcrumbAnalyticsEventReceiver();
      BlockingAnalyticsEventLogger batcher =
          new BlockingAnalyticsEventLogger(adapter, 500, TimeUnit.MILLISECONDS);

      synchronized (this) {
        // The order matters: first replay the queued handlers, then wire the listener's receivers,
        // and only then publish the new fields. Readers of the volatile fields therefore never see
        // a receiver that is missing earlier handlers.
        for (BreadcrumbHandler pendingListener : pendingListeners) {
          sink.registerBreadcrumbHandler(pendingListener);
        }
        // AnalyticsListener.routeEvent sends events without origin "clx" to the breadcrumb sink
        // and events with it to the batcher.
        listener.setDefaultListener(sink);
        listener.setCrashlyticsListener(batcher);

        publisher = sink;
        eventLogger = batcher;
      }
    } else {
      Logger.getLogger()
          .w("Could not register Firebase Analytics listener; a listener is already registered.");
    }
  }

  private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(
      @NonNull AnalyticsConnector connector, @NonNull AnalyticsListener listener) {
    // Tries the "clx" origin first and falls back to "crash". The result is null only when both
    // registrations return null. A warning is logged when only the fallback succeeds.
    AnalyticsConnector.AnalyticsConnectorHandle registration =
        connector.registerAnalyticsConnectorListener("clx", listener);
    if (registration == null) {
      Logger.getLogger().d("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      registration =
          connector.registerAnalyticsConnectorListener("crash", listener);
      if (registration != null) {
        Logger.getLogger().w(
            "A new version of the Google Analytics for Firebase SDK is now available. For improved "
                + "performance and compatibility with Crashlytics, please update to the latest "
                + "version.");
      }
    }

    return registration;
  }

  public AnalyticsEventLogger getEventLogger() {
    // Returns a forwarding lambda instead of the current logger, so a reference taken before the
    // connector arrives still reaches the later logger.
    return (name, bundle) -> forwardEvent(name, bundle);
  }

  public BreadcrumbSource getListenerRegistrar() {
    // Like getEventLogger, every registration goes through addListener and so takes part in the
    // queue and replay logic.
    return listener -> addListener(listener);
  }

  public AnalyticsBridge(
      Deferred<AnalyticsConnector> analyticsProvider,
      @NonNull BreadcrumbSource publisher,
      @NonNull AnalyticsEventLogger eventLogger) {
    this.analyticsProvider = analyticsProvider;
    this.publisher = publisher;
    this.pendingListeners = new ArrayList<>();
    this.eventLogger = eventLogger;

    // Subscribes last, after every field is set, because the callback reads pendingListeners and
    // writes publisher and eventLogger.
    subscribeToConnector();
  }
}
