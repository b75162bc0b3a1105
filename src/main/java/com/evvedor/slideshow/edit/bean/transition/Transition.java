/*
 * Base type for a slideshow transition between two photos. Each subclass supplies its icons, its
 * type code and a CanvasProcessor that draws the change from one BitmapSource to the other. The
 * integer constants are the type codes: RANDOM is fixed at 0, and the rest count upward from
 * LEFTCUBE = 1 to NONE = 14. Timing is read from the attached photoInfo. clone() makes a shallow
 * copy, so the copy shares the same photoInfo reference.
 */
package com.evvedor.slideshow.edit.bean.transition;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.edit.bean.PhotoInfo;

import source.BitmapSource;
import processor.CanvasProcessor;

public abstract class Transition implements Cloneable{

    public static final int LEFTCUBE = 1;
    public static final int DOWNCUBE = LEFTCUBE + 1;
    public static final int CIRCLE = DOWNCUBE + 1;
    public static final int CROSS = CIRCLE +1;
    public static final int LADDER = CROSS + 1;
    public static final int LEFTCONBINE = LADDER + 1;

    public static final int RANDOM = 0;
    public static final int RIGHTSHUTTERS = LEFTCONBINE + 1;
    public static final int LEFTROTATION = RIGHTSHUTTERS + 1;
    public static final int FADE = LEFTROTATION +1;
    public static final int PUSH = FADE + 1;
    public static final int OPEN = PUSH + 1;
    public static final int ZOOMOUT = OPEN + 1;
    public static final int ROUND = ZOOMOUT + 1;
    public static final int NONE = ROUND + 1;



    private int duration = 2000;       //转场效果时长
    private int animationDuration = 600;     //动画过度时长
    private boolean selected;

    public PhotoInfo photoInfo;


    public Transition(){

    }

    public abstract int getIcon();

    public abstract int getChainIcon();

    public abstract int getType();

    public int getAnimationDuration() {
        return animationDuration;
    }


    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * The value comes from the attached photo. A photoInfo.count of 3 gives 3 * 1000 = 3000, and
     * no photoInfo gives 0.
     */
    public int getDuration() {
        if (photoInfo == null){
            return 0;
        }
        return photoInfo.count*1000;
    }

    /**
     * Uses the same rule as getDuration, made available to subclasses: count times 1000, or 0
     * while photoInfo is unset.
     */
    protected int getStableDuration(){
        if (photoInfo == null){
            return 0;
        }
        return photoInfo.count * 1000;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @NonNull
    @Override
    public Transition clone() throws CloneNotSupportedException {
        Transition transition = null;
        try{
            transition = (Transition) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return transition;
    }


    /**
     * Builds the drawing step for a change from the from image to the to image; each subclass
     * returns its own processor.
     */
    public abstract CanvasProcessor createProcessor(BitmapSource from, BitmapSource to);
}
