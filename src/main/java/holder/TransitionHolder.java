/*
 * Event subscriber carrying one Transition, null until setTransition; the constructor also sets an
 * enabled flag to true.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.transition.Transition;

public class TransitionHolder extends EventSubscriber {
    private Transition transition;
    private boolean enabled;

    public Transition getTransition() {
        return transition;
    }

    public TransitionHolder() {
        enabled = true;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }
}
