/*
 * Supplies two freshly built lists of slide transitions that share a fixed order. getTransitions
 * holds fourteen concrete transitions ending with the none transition. getRandomTransitions puts a
 * random transition first, set selected, followed by the same fourteen. Each call creates new
 * objects, so selection state changed on one list does not carry into another.
 */
package app.resource;

import com.evvedor.slideshow.edit.bean.transition.CircleTransition;
import com.evvedor.slideshow.edit.bean.transition.CrossTransition;
import com.evvedor.slideshow.edit.bean.transition.DownCubeTransition;
import com.evvedor.slideshow.edit.bean.transition.DynamicTransition;
import com.evvedor.slideshow.edit.bean.transition.FadeTransition;
import com.evvedor.slideshow.edit.bean.transition.FanTransition;
import com.evvedor.slideshow.edit.bean.transition.LadderTransition;
import com.evvedor.slideshow.edit.bean.transition.LeftConbineTransition;
import com.evvedor.slideshow.edit.bean.transition.LeftCubeTransition;
import com.evvedor.slideshow.edit.bean.transition.LeftRotationTransition;
import com.evvedor.slideshow.edit.bean.transition.NoneTransition;
import com.evvedor.slideshow.edit.bean.transition.PopTransition;
import com.evvedor.slideshow.edit.bean.transition.PushTransition;
import com.evvedor.slideshow.edit.bean.transition.RandomTransition;
import com.evvedor.slideshow.edit.bean.transition.RightShuttersTransition;
import com.evvedor.slideshow.edit.bean.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionProvider {

    public List<Transition> getTransitions() {
        // No entry is set selected here, so any initial choice is left to the Transition defaults
        // or to the caller.
        List<Transition> list = new ArrayList<>();
        list.add(new LeftCubeTransition());
        list.add(new DownCubeTransition());
        list.add(new CircleTransition());
        list.add(new CrossTransition());
        list.add(new LadderTransition());
        list.add(new LeftConbineTransition());
        list.add(new RightShuttersTransition());
        list.add(new LeftRotationTransition());
        list.add(new FadeTransition());
        list.add(new PushTransition());
        list.add(new DynamicTransition());
        list.add(new PopTransition());
        list.add(new FanTransition());
        list.add(new NoneTransition());//无
        return list;
    }

    public List<Transition> getRandomTransitions() {
        List<Transition> list = new ArrayList<>();
        // Random sits at index 0 and is the only entry set selected, so this list opens with it
        // chosen. Every other transition sits one index later than in getTransitions; for example,
        // fade is at index 9 here and at 8 there.
        Transition random = new RandomTransition();
        random.setSelected(true);
        list.add(random);
        list.add(new LeftCubeTransition());
        list.add(new DownCubeTransition());
        list.add(new CircleTransition());
        list.add(new CrossTransition());
        list.add(new LadderTransition());
        list.add(new LeftConbineTransition());
        list.add(new RightShuttersTransition());
        list.add(new LeftRotationTransition());
        list.add(new FadeTransition());
        list.add(new PushTransition());
        list.add(new DynamicTransition());
        list.add(new PopTransition());
        list.add(new FanTransition());
        // As long as both sequences stay in step, index i here matches index i-1 in
        // getTransitions.
        list.add(new NoneTransition());//无
        return list;
    }
}
