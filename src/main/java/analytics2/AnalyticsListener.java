/*
 * Receives analytics connector messages and routes each event by its origin. onMessageTriggered
 * takes "name" and "params" from the message extras. routeEvent then sends events whose params
 * hold "_o" equal to "clx" to the crashlytics receiver and all other events to the default
 * receiver. Both receivers are set by AnalyticsBridge after registration; while a receiver is
 * null, events routed to it are dropped.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.Locale;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
  private AnalyticsEventReceiver crashlyticsListener;
  private AnalyticsEventReceiver defaultListener;

  private static void dispatchEvent(
      @Nullable AnalyticsEventReceiver listener, @NonNull String name, @NonNull Bundle bundle) {
    // A receiver that has not been set yet, or was set to null, silently drops the event.
    if (listener == null) {
      return;
    }

    listener.onEvent(name, bundle);
  }

  private void routeEvent(@NonNull String name, @NonNull Bundle bundle) {
    AnalyticsEventReceiver dest;
    // Putting the literal first means a missing "_o" key (getString returns null) selects the
    // default receiver rather than throwing.
    if ("clx".equals(bundle.getString("_o"))) {
      dest = crashlyticsListener;
    }
    else {
      dest = defaultListener;
    }

    dispatchEvent(dest, name, bundle);
  }

  @Override
  public void onMessageTriggered(int messageId, @Nullable Bundle bundle) {
    Logger.getLogger().v(String.format(
        Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageId, bundle));

    // The message is logged first, so even empty messages show up in verbose logs.
    if (bundle == null) {
      return;
    }

    String event = bundle.getString("name");

    // Messages without a "name" are ignored. A missing "params" becomes an empty Bundle, so
    // routeEvent still gets a non-null bundle and routes the event to the default receiver.
    if (event != null) {
      Bundle eventParams = bundle.getBundle("params");
      routeEvent(event, eventParams == null ? new Bundle() : eventParams);
    }
  }

  public void setDefaultListener(@Nullable AnalyticsEventReceiver listener) {
    this.defaultListener = listener;
  }

  public void setCrashlyticsListener(@Nullable AnalyticsEventReceiver listener) {
    this.crashlyticsListener = listener;
  }
}
