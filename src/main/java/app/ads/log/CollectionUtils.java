/*
 * Emptiness check for collections that treats a null reference as empty.
 */
package app.ads.log;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
