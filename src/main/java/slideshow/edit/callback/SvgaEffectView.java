/*
 * Receives SVGA effect data to show, or a request to clear them.
 */
package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.SvgaBean;

import java.util.List;

public interface SvgaEffectView {
    void clearEffects();

    void setEffects(List<SvgaBean.EffectData> list);
}
