/*
 * Loads the SVGA effect list from SvgaRepository and passes it to the view when the loader is made
 * visible. A successful load sets effectsLoaded, even when the result is null, so later visible
 * calls skip loading. A failure clears the view's effects and leaves the flag unset, so the next
 * visible call retries.
 */
package app.slideshow.preview;

import com.evvedor.slideshow.edit.bean.SvgaBean;

import java.util.List;

import api.ApiRequests;
import app.resource.SvgaRepository;
import slideshow.edit.callback.SvgaEffectView;

public class SvgaEffectLoader {

    private boolean effectsLoaded;
    private final SvgaEffectView listener;

    public SvgaEffectLoader(SvgaEffectView listener) {
        this.listener = listener;
    }

    private void loadEffects() {
        new SvgaRepository().loadSvgas(new ApiRequests.LoadCallback<SvgaBean>() {
            @Override
            public void onSuccess(SvgaBean result) {
                effectsLoaded = true;
                if (result == null) return;
                List<SvgaBean.EffectData> effects = result.getEffects();
                listener.setEffects(effects);
            }

            @Override
            public void onFailure() {
                listener.clearEffects();
            }
        });
    }

    public void loadIfVisible(boolean isVisible) {
        if (!isVisible || effectsLoaded) return;
        loadEffects();
    }
}
