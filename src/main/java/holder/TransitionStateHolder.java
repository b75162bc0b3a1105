package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.transition.Transition;

/**
 * Event subscriber carrying a Transition and an enabled flag. The flag starts true from the
 * constructor rather than Java's default false, and stays so until setEnabled changes it; the
 * transition is null until set.
 */
public class TransitionStateHolder extends EventSubscriber {
    private Transition transition;

    public Transition getTransition() {
        return transition;
    }

    public TransitionStateHolder() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    private boolean enabled;

    public void setTransition(Transition transition) {
        this.transition = transition;
    }
}
