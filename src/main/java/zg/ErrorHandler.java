package zg;

/**
 * Where the analytics layer sends the exceptions it catches; the app sets the listener that logs
 * them.
 */
public class ErrorHandler {

    private static volatile ErrorHandler instance;

    private Listener listener;

    public interface Listener {
        void onError(Exception e);
    }

    public static ErrorHandler getInstance() {
        if (instance == null) {
            synchronized (ErrorHandler.class) {
                if (instance == null) {
                    instance = new ErrorHandler();
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onError(Exception e) {
        Listener l = listener;
        if (l != null) {
            l.onError(e);
        }
    }
}
