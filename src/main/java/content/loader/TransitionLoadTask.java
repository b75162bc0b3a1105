/*
 * Task returning the full list from getTransitions on a new TransitionProvider, rather than the
 * random selection the extra-transition task asks for.
 */
package content.loader;

import com.evvedor.slideshow.edit.bean.transition.Transition;

import java.util.List;

import app.resource.TransitionProvider;
import app.task.TaskRunner;

/**
 * 加载转场的任务
 */
public class TransitionLoadTask extends TaskRunner<Void, List<Transition>> {
    @Override
    protected List<Transition> compute(Void... voids) {
        return new TransitionProvider().getTransitions();
    }
}
