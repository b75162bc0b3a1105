/*
 * Task whose result is the list from getRandomTransitions on a new TransitionProvider; it takes no
 * input and keeps no state.
 */
package content.loader;

import com.evvedor.slideshow.edit.bean.transition.Transition;

import java.util.List;

import app.resource.TransitionProvider;
import app.task.TaskRunner;

/**
 * 加载二级转场的异步任务
 */
public class ExtraTransitionLoadTask extends TaskRunner<Void, List<Transition>> {
    @Override
    protected List<Transition> compute(Void... voids) {
        return new TransitionProvider().getRandomTransitions();
    }
}
