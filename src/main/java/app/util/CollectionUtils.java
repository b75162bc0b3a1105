/*
 * Null-safe emptiness checks where a null list or collection counts as empty, as does one with no
 * elements.
 */
package app.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
	public static boolean isListEmpty(List list) {
		return (null == list) || (list.size() == 0);
	}

	public static boolean isCollectionEmpty(Collection c) {
		return (null == c) || c.isEmpty();
	}
}
