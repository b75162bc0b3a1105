package slideshow.edit.callback;

import com.evvedor.slideshow.edit.bean.SvgaBean;

import java.util.List;

/**
 * Receives effect data lists; clearEffects empties what is shown.
 */
public interface SvgaEffectView {
    void clearEffects();

    void showEffects(List<SvgaBean.EffectData> list);
}
