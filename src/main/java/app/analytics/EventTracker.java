/*
 * Lazily created singleton that forwards analytics calls to one replaceable EventSink. Each track
 * method passes its arguments unchanged, in the same order, to the matching sink method. While no
 * sink is set, a track method does nothing, so calls made before setReporter are dropped, not
 * queued.
 */
package app.analytics;

public class EventTracker {

    /**
     * Null until setReporter is called; setReporter(null) turns every track call back into a
     * no-op.
     */
    private EventSink reporter;

    public interface EventSink {
        void onEvent(String screen, String category, String action, String label);
        void onScreen(String remark, String screen, String extra);
        void onCount(int errorCode, boolean success, String remark);
        void onError(String code, String desc, String category);
    }

    private static volatile EventTracker instance;

    /**
     * Double-checked locking on the volatile field ensures only one instance is created even when
     * threads race on the first call.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void trackCount(int errorCode, boolean success, String remark) {
        if (getReporter() != null) getReporter().onCount(errorCode, success, remark);
    }

    public void trackScreen(String screen, String category, String extra) {
        if (getReporter() != null) getReporter().onScreen(screen, category, extra);
    }

    public void trackEvent(String screen, String category, String event, String label) {
        if (getReporter() != null) getReporter().onEvent(screen, category, event, label);
    }

    public void trackError(String code, String desc, String category) {
        if (getReporter() != null) getReporter().onError(code, desc, category);
    }

    public EventSink getReporter() {
        return reporter;
    }

    public void setReporter(EventSink reporter) {
        this.reporter = reporter;
    }
}
