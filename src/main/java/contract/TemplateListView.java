package contract;

import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;

import java.util.List;

/**
 * View side of TemplateListPresenter: one page of templates.
 */
public interface TemplateListView {

    void showError();

    void showData(List<TemplateApiEntity> entities, String id);

    void loadAd();
}
