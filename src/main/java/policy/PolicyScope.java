package policy;

import android.os.StrictMode;

/**
 * 线程策略作用域：临时替换当前线程的 StrictMode 策略
 */
public final class PolicyScope {

    private final StrictMode.ThreadPolicy policy;

    private PolicyScope(StrictMode.ThreadPolicy policy) {
        this.policy = policy;
    }

    /**
     * Puts the given scope's policy in force (null: no checks) and returns the scope in force before.
     */
    public static PolicyScope swap(PolicyScope scope) {
        PolicyScope previous = new PolicyScope(StrictMode.getThreadPolicy());
        StrictMode.setThreadPolicy(scope == null ? StrictMode.ThreadPolicy.LAX : scope.policy);
        return previous;
    }
}
