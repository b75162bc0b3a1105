/*
 * Replays transitions already stored in the map held by the EditProject singleton, one per
 * createProcessor call, instead of choosing its own. The map is fetched once in the constructor;
 * setIndex picks the starting key and each successful createProcessor call moves to the next one,
 * so calls must come in slide order. setDuration fans a new duration out to the stored transitions
 * and to its own held instances.
 */
package com.evvedor.slideshow.edit.bean.transition;

import java.util.Map;

import app.slideshow.project.EditProject;
import processor.CanvasProcessor;
import source.BitmapSource;

public class CustomTransition extends Transition {

    private int index;
    private FadeTransition fadeTransition = new FadeTransition();
    private PushTransition pushTransition = new PushTransition();
    private DynamicTransition dynamicTransition = new DynamicTransition();
    private PopTransition popTransition = new PopTransition();
    private FanTransition fanTransition = new FanTransition();
    private LeftCubeTransition leftCubeTransition = new LeftCubeTransition();
    private DownCubeTransition downCubeTransition = new DownCubeTransition();
    private CircleTransition circleTransition = new CircleTransition();
    private CrossTransition crossTransition = new CrossTransition();
    private LadderTransition ladderTransition = new LadderTransition();
    private LeftConbineTransition leftConbineTransition = new LeftConbineTransition();
    private RightShuttersTransition rightShuttersTransition = new RightShuttersTransition();
    private LeftRotationTransition leftRotationTransition = new LeftRotationTransition();
    private int preValue;
    /**
     * Reference obtained from EditProject at construction; it is not fetched again later.
     */
    private Map<Integer, Transition> transitionMap;

    public CustomTransition() {
        transitionMap = EditProject.getInstance().getTransitions();
    }

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        // An empty map or a missing key yields null and leaves index unchanged, so the next call
        // retries the same key.
        if (transitionMap.isEmpty()) return null;
        Transition transition = transitionMap.get(index);
        if (transition == null) return null;
        transition.photoInfo = photoInfo;
        // Advancing only after a successful lookup makes consecutive calls walk the keys: after
        // setIndex(0), three calls use keys 0, 1 and 2.
        index++;
        return transition.createProcessor(src, dst);
    }

    @Override
    public int getIcon() {
        if (isSelected()) {
            return 2131689581;
        } else {
            return 2131689580;
        }
    }

    @Override
    public int getChainIcon() {
        return 0;
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        fadeTransition.setDuration(duration);
        pushTransition.setDuration(duration);
        dynamicTransition.setDuration(duration);
        popTransition.setDuration(duration);
        fanTransition.setDuration(duration);
        leftCubeTransition.setDuration(duration);
        downCubeTransition.setDuration(duration);
        circleTransition.setDuration(duration);
        crossTransition.setDuration(duration);
        ladderTransition.setDuration(duration);
        leftConbineTransition.setDuration(duration);
        rightShuttersTransition.setDuration(duration);
        leftRotationTransition.setDuration(duration);

        // Every stored entry gets the new duration too, so replayed transitions match this one's
        // timing.
        if (transitionMap != null && transitionMap.size() > 0) {
            for (Integer key : transitionMap.keySet()) {
                transitionMap.get(key).setDuration(duration);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getType() {
        return RANDOM;
    }
}
