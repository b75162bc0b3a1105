/*
 * Picks a single-effect transition for each slide index, caches it so the same index reuses the
 * same effect, and publishes the cache to the EditProject singleton on every createProcessor call.
 * A fresh pick is drawn from twelve effect classes and never repeats the previous fresh pick.
 * Callers set the slide with setIndex before createProcessor, since nothing here advances the
 * index. setDuration keeps cached picks and held instances in step, and getRandomTransition offers
 * a one-off pick outside the cache.
 */
package com.evvedor.slideshow.edit.bean.transition;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.slideshow.project.EditProject;
import processor.CanvasProcessor;
import source.BitmapSource;

public class RandomTransition extends Transition {

    /**
     * Key of the current slide in transitionMap; set only through setIndex.
     */
    private int index;
    /**
     * These held instances only receive durations in setDuration; picks in createProcessor are
     * made with new objects.
     */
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
    /**
     * Value of the last fresh pick; it starts at 0, so a new instance's first pick is never the
     * case-0 FadeTransition.
     */
    private int preValue;

    /**
     * Cache from slide index to the transition chosen for it; the same map object is passed to
     * EditProject each time.
     */
    private Map<Integer, Transition> transitionMap = new HashMap<Integer, Transition>();

    @Override
    public CanvasProcessor createProcessor(BitmapSource src, BitmapSource dst) {
        // Reuse the transition already picked for this slide
        if (transitionMap.containsKey(index)) {
            Transition transition = transitionMap.get(index);
            if (transition != null) {
                transition.photoInfo = photoInfo;
            }
            // The map is republished even on a cache hit, and preValue is left as it was.
            EditProject.getInstance().setTransitions(transitionMap);
            return transition.createProcessor(src, dst);
        }
        // Starting from preValue forces at least one draw, and the loop redraws until the value
        // differs; e.g. after a pick of 7, another 7 is rejected and drawn again.
        int randomValue = preValue;
        while (randomValue == preValue) {
            Random random = new Random();
            randomValue = random.nextInt(12);
        }
        preValue = randomValue;
        Transition transition = null;
        switch (randomValue) {
            case 0:
                transition = new FadeTransition();
                break;
            case 1:
                transition = new PushTransition();
                break;
            case 2:
                transition = new DynamicTransition();
                break;
            case 3:
                transition = new PopTransition();
                break;
            case 4:
                transition = new LeftCubeTransition();
                break;
            case 5:
                transition = new DownCubeTransition();
                break;
            case 6:
                transition = new CircleTransition();
                break;
            case 7:
                transition = new CrossTransition();
                break;
            case 8:
                transition = new LadderTransition();
                break;
            case 9:
                transition = new LeftConbineTransition();
                break;
            case 10:
                transition = new RightShuttersTransition();
                break;
            case 11:
                transition = new LeftRotationTransition();
                break;
            default:
                transition = new FanTransition();
                break;
        }
        // A new pick takes this object's photoInfo and duration before being cached under index,
        // so later calls at the same index replay the same effect and timing.
        transition.photoInfo = photoInfo;
        transition.setDuration(getDuration());
        transitionMap.put(index, transition);
        EditProject.getInstance().setTransitions(transitionMap);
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

    /**
     * Standalone pick: no exclusion of the previous value, nothing stored in transitionMap and
     * preValue untouched, so two calls may return the same effect type.
     */
    public Transition getRandomTransition() {
        Random random = new Random();
        int randomValue = random.nextInt(12);
        Transition transition = null;
        switch (randomValue) {
            case 0:
                transition = new FadeTransition();
                break;
            case 1:
                transition = new PushTransition();
                break;
            case 2:
                transition = new DynamicTransition();
                break;
            case 3:
                transition = new PopTransition();
                break;
            case 4:
                transition = new LeftCubeTransition();
                break;
            case 5:
                transition = new DownCubeTransition();
                break;
            case 6:
                transition = new CircleTransition();
                break;
            case 7:
                transition = new CrossTransition();
                break;
            case 8:
                transition = new LadderTransition();
                break;
            case 9:
                transition = new LeftConbineTransition();
                break;
            case 10:
                transition = new RightShuttersTransition();
                break;
            case 11:
                transition = new LeftRotationTransition();
                break;
            default:
                transition = new FanTransition();
                break;
        }
        transition.photoInfo = photoInfo;
        transition.setDuration(getDuration());
        return transition;
    }


    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // Cached picks follow duration changes too, so reused transitions keep the current timing.
        if (transitionMap != null) {
            for (Map.Entry<Integer, Transition> entry : transitionMap.entrySet()) {
                entry.getValue().setDuration(duration);
            }
        }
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


    }

    /**
     * Selects which cache entry createProcessor reads or fills; repeated calls with the same index
     * reuse the earlier pick.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getType() {
        return RANDOM;
    }
}
