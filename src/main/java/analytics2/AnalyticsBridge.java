package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.connector.AnalyticsConnector;

import app.deferred.DeferredAnalyticsHandle;
import app.deferred.DeferredAnalyticsProvider;

import app.logging.Logger;

import app.eventlog.AnalyticsConnectorAdapter;
import app.eventlog.DefaultEventLogger;
import app.eventlog.EventListenerSink;
import app.eventlog.EventLogger;
import app.eventlog.TimedEventBatcher;

import app.listeners.ListenerSubscriber;
import app.listeners.NoOpListenerSubscriber;
import app.listeners.PendingListener;

/**
 * Routes analytics events and listener registrations to placeholders until the deferred connector
 * arrives, then swaps both for connector-backed objects.
 */
public class AnalyticsBridge {
  private final DeferredAnalyticsProvider<AnalyticsConnector> analyticsProvider;

  /**
   * Volatile so the unsynchronized lambdas returned below see the swapped publisher and logger
   * without taking the lock.
   */
  private volatile ListenerSubscriber publisher;
  private final List<PendingListener> pendingListeners;

  private volatile EventLogger eventLogger;

  public AnalyticsBridge(DeferredAnalyticsProvider<AnalyticsConnector> analyticsProvider) {
    this(analyticsProvider, new NoOpListenerSubscriber(), new DefaultEventLogger());
  }

  private void subscribeToConnector() {
    analyticsProvider.whenAvailable(handle -> onConnectorAvailable(handle));
  }

  private void forwardEvent(String name, Bundle bundle) {
    eventLogger.logEvent(name, bundle);
  }

  /**
   * Shares the lock with the swap in onConnectorAvailable, so each listener is either queued and
   * replayed or registered on the new sink, and none is missed.
   */
  private void addListener(PendingListener listener) {
    synchronized (this) {
      // Listeners added before the connector is available are kept for later replay
      if (publisher instanceof NoOpListenerSubscriber) {
        pendingListeners.add(listener);
      }

      publisher.register(listener);
    }
  }

  private void onConnectorAvailable(DeferredAnalyticsHandle handle) {
    Logger.getLogger().debug("AnalyticsConnector now available.");

    AnalyticsConnector connector = (AnalyticsConnector) handle.get();
    AnalyticsConnectorAdapter adapter = new AnalyticsConnectorAdapter(connector);

    AnalyticsListener listener = new AnalyticsListener();
    AnalyticsConnector.ConnectorRegistration registration =
        registerCrashlyticsListener(connector, listener);

    // If neither origin registers, the placeholders stay in place and queued listeners are never
    // replayed.
    if (registration != null) {
      Logger.getLogger().debug("Registered Firebase Analytics listener.");
      EventListenerSink sink = new EventListenerSink();
      TimedEventBatcher batcher =
          new TimedEventBatcher(adapter, 500, TimeUnit.MILLISECONDS);

      synchronized (this) {
        // Replay happens under the same lock before publisher changes, so the instanceof check in
        // addListener stops queuing from then on.
        for (PendingListener pendingListener : pendingListeners) {
          sink.register(pendingListener);
        }
        listener.setDefaultListener(sink);
        // Events whose origin is "clx" go to the batcher, and all others go to the sink.
        listener.setCrashlyticsListener(batcher);

        publisher = sink;
        eventLogger = batcher;
      }
    } else {
      Logger.getLogger()
          .warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }
  }

  /**
   * Tries origin "clx" first and falls back to "crash" only when that returns null. Null from both
   * is passed back to the caller.
   */
  private static AnalyticsConnector.ConnectorRegistration registerCrashlyticsListener(
      @NonNull AnalyticsConnector connector, @NonNull AnalyticsListener listener) {
    AnalyticsConnector.ConnectorRegistration registration =
        connector.registerListener("clx", listener);
    if (registration == null) {
      Logger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      registration =
          connector.registerListener("crash", listener);
      if (registration != null) {
        Logger.getLogger().warn(
            "A new version of the Google Analytics for Firebase SDK is now available. For improved "
                + "performance and compatibility with Crashlytics, please update to the latest "
                + "version.");
      }
    }

    return registration;
  }

  /**
   * The returned logger reads the field on every call, so a handle taken early starts using the
   * batcher once the connector arrives.
   */
  public EventLogger getEventLogger() {
    return (s, bundle) -> forwardEvent(s, bundle);
  }

  public ListenerSubscriber getListenerRegistrar() {
    return listener -> addListener(listener);
  }

  public AnalyticsBridge(
      DeferredAnalyticsProvider<AnalyticsConnector> analyticsProvider,
      @NonNull ListenerSubscriber publisher,
      @NonNull EventLogger eventLogger) {
    this.analyticsProvider = analyticsProvider;
    this.publisher = publisher;
    this.pendingListeners = new ArrayList<>();
    this.eventLogger = eventLogger;

    // Subscribes last so every field is set before the availability callback can run.
    subscribeToConnector();
  }
}
