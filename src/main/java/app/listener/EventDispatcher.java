/*
 * Process-wide singleton that relays page callbacks to a single registered Listener. Each call to
 * setListener replaces any previous listener. Each notify method forwards its arguments to the
 * current listener and does nothing when none is set, so notifications sent before registration or
 * after clearing are dropped.
 */
package app.listener;

public class EventDispatcher {

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile EventDispatcher instance = null;

    public static EventDispatcher getInstance() {

        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }

        return instance;
    }

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void notifyFinish() {
        if (getListener() != null) {
            getListener().onFinish();
        }
    }

    /**
     * Forwards the flags by position. The interface names the third to fifth parameters
     * differently, so implementers must match them in order, not by name.
     */
    public void notifyState(boolean canTry, boolean canCsnrPayment, boolean canMvmDirectPayment, boolean canMvmDccPayment, boolean canCsnrDccPayment, boolean isTryExpired,
                            boolean canDoublePayment,String userTypeWithDouble) {
        if (getListener() != null) {
            getListener().onState(canTry, canCsnrPayment, canMvmDirectPayment, canMvmDccPayment, canCsnrDccPayment, isTryExpired,canDoublePayment,userTypeWithDouble);
        }
    }

    public void notifyMessage(String msg) {
        if (getListener() != null) {
            getListener().onMessage(msg);
        }
    }

    public void notifyFlag(boolean isVip) {
        if (getListener() != null) {
            getListener().onFlag(isVip);
        }
    }

    /**
     * Passing null unregisters the listener, which turns every notify call into a no-op.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public interface Listener {
        void onState(boolean canTry, boolean canCsnrPayment, boolean canMvmUserPayment9, boolean canMvmUserPayment4, boolean canCsnrPayment2, boolean isTryExpired,
                     boolean canDoublePayment,String userTypeWithDouble);

        void onMessage(String m);

        void onFinish();

        void onFlag(boolean isVip);
    }
}
