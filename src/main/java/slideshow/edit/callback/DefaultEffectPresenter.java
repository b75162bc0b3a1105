/*
 * Adds no members; all behaviour comes from EventSubscriber.
 */
package slideshow.edit.callback;

import app.events.EventSubscriber;

public class DefaultEffectPresenter extends EventSubscriber {
}
