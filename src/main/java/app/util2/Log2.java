/*
 * Prints messages with the "[mvm-log]: " prefix to standard output, only when Constants.DEBUG is
 * true.
 */
package app.util2;

import config.Constants;

public class Log2 {
    public static void d(String msg) {
        if (Constants.DEBUG) {
            System.out.println("[mvm-log]: " + msg);
        }
    }
}
