/*
 * Shows the templates of one category tab for a TemplateListView. loadArguments must run first: it
 * reads the tab from the "entity" bundle entry, and every other method reads that tab. A tab with
 * the local collection id is filled from TemplateDbHelper, and a tab that already carries
 * templates shows them directly. Any other tab has its templates fetched by tab id. After showing,
 * an ad is requested only on the tab matching EditorSession's cache key and only when vipStatus is
 * not "yes".
 */
package app.preview2;

import android.os.Bundle;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ptv.m.TemplatesModel;
import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;

import java.util.List;

import api.ApiRequests;
import app.util2.EditorSession;
import app.util2.TemplateDbHelper;
import config.AppConfig;
import contract.TemplateListView;
import app.util.CollectionUtils;

public class TemplateListPresenter {
  private TabApiEntity tab;
  private TemplatesModel model;
  private TemplateListView view;

  public TemplateListPresenter(TemplateListView view) {
    this.view = view;
    this.model = new TemplatesModel();
  }

  private void loadTemplates() {
    if(isLocalCollection()) {
      loadLocalTemplates();
    } else if(CollectionUtils.isCollectionEmpty(tab.getTemplates())) {
      fetchTemplates(tab.getId());
    } else {
      showTemplates(tab.getTemplates());
    }
  }

  private void fetchTemplates(String tabId) {
    model.loadTemplates(tabId, new ApiRequests.LoadCallback<TemplatesModel.TemplatesResponse>() {
      @Override public void onSuccess(TemplatesModel.TemplatesResponse response) {
        // A null or empty response is an error, and nothing is shown.
        if (response != null && !CollectionUtils.isCollectionEmpty(response.getTemplates())) {
          showTemplates(response.getTemplates());
        } else {
          view.showError();
        }
      }
      @Override public void onFailure() {
        view.showError();
      }
    });
  }

  private void showTemplates(List<TemplateApiEntity> list) {
    view.showData(list, getTabId());
    // CategoryPresenter sets the cache key to the first category's id, so after a category load
    // only that page requests the ad.
    if(getTabId().equals(EditorSession.getInstance().getCacheKey())) {
      if(!AppConfig.vipStatus.equals("yes")) {
        view.loadAd();
      }
    }
  }

  public String getTabId() {
    return tab.getId();
  }

  public void loadArguments(Bundle arguments) {
    tab = (TabApiEntity) arguments.get("entity");
    loadTemplates();
  }

  private void reloadTemplates() { loadTemplates(); }

  public boolean isLocalCollection() {
    // A literal id comparison, which needs the tab's id to be non-null.
    return tab.getId().equals("local_tab_collection_id");
  }

  public void loadLocalTemplates() {
    showTemplates(TemplateDbHelper.getCollectedTemplates());
  }

  public void onMenuClick(int menu) {
    // Both refresh ids reload; other menu ids are ignored.
    if(menu == R.id.category_refresh || menu == R.id.action_refresh) {
      reloadTemplates();
    }
  }
}
