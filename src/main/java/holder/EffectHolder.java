/*
 * Event subscriber that carries a bitmap processor, a filter and an intensity together, each set
 * on its own.
 */
package holder;

import app.events.EventSubscriber;

import app.filter.BitmapProcessor;

import com.evvedor.slideshow.edit.bean.filter.Filter;

public class EffectHolder extends EventSubscriber {
    private BitmapProcessor effect;
    private Filter filter;
    /**
     * Starts at 0 and is stored as given, with no range check.
     */
    private int intensity;

    public BitmapProcessor getEffect() {
        return effect;
    }

    public Filter getFilter() {
        return filter;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setEffect(BitmapProcessor effect) {
        this.effect = effect;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
