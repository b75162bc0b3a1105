/*
 * An EventSubscriber that also holds one SvgaBean.EffectData, read and replaced through a plain
 * getter and setter.
 */
package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.SvgaBean;

import app.events.EventSubscriber;

public class EffectDataHolder extends EventSubscriber {
    private SvgaBean.EffectData effectData;

    public SvgaBean.EffectData getEffectData() {
        return this.effectData;
    }

    public void setEffectData(SvgaBean.EffectData effectData) {
        this.effectData = effectData;
    }
}
