/*
 * An event subscriber type with no fields or methods of its own.
 */
package holder;

import app.events.EventSubscriber;

public class EmptyHolderI extends EventSubscriber {
}
