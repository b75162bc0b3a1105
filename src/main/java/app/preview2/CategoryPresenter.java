/*
 * Loads the template category tabs for a TemplateView and turns them into page titles and
 * TemplateListFragment pages. loadCategories first requires a stored access token. It then sends
 * the persisted batch count with the category request. On success the tab list is kept in tabs,
 * its ids go to EditorSession, and the first tab's id becomes the session cache key. getTabId
 * reads that same list, so it returns null until a load has succeeded, and the retry menu entries
 * and refresh both just call loadCategories again.
 */
package app.preview2;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.ptv.m.CategoryModel;
import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;
import com.evvedor.slideshow.ptv.v.TemplateListFragment;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import app.util2.AppPrefs;
import app.util2.EditorSession;
import app.util2.PermissionHelper;
import contract.TemplateView;
import counter.TimedCount;
import notice.NoticeDialog;
import app.util.CollectionUtils;

public class CategoryPresenter {
  private CategoryModel model;
  private TemplateView view;
  private List<TabApiEntity> tabs;

  public CategoryPresenter(TemplateView view) {
    this.view = view;
    this.model = new CategoryModel();
  }

  public void loadCategories() {
    // Without a token no request is made and the view is never put into its loading state; it gets
    // the notice dialog and the error state instead.
    if(TextUtils.isEmpty(AppPrefs.getInstance().getAccessToken())) {
      new NoticeDialog().show();
      view.showError();
      return;
    }
    TimedCount timedCount = AppPrefs.getInstance().getTemplateBatch();
    long now = System.currentTimeMillis();
    // advance the batch counter at most once every 12 hours
    if(now - timedCount.timeMillis > 1000*60*60*12) {
      timedCount.count++;
      timedCount.timeMillis = now;
      AppPrefs.getInstance().setTemplateBatch(timedCount);
    }

    view.showLoading();
    model.loadCategories(new ApiRequests.LoadCallback<CategoryModel.CategoryResponse>() {
      @Override public void onSuccess(CategoryModel.CategoryResponse response) {
        // A null response or an empty list is shown as an error, and tabs keeps whatever an
        // earlier load stored.
        if (response != null && !CollectionUtils.isCollectionEmpty(response.getCategories())) {
          tabs = response.getCategories();
          EditorSession.getInstance().collectTabIds(tabs);
          // get(0) cannot fail here because the list was just checked to be non-empty.
          EditorSession.getInstance().setCacheKey(tabs.get(0).getId());
          showTabs();
        } else {
          view.showError();
        }
      }
      @Override public void onFailure() {
        view.showError();
      }
    }, timedCount.count);
  }

  private void showTabs() {
    ArrayList<String> pageTitles = new ArrayList<>();
    ArrayList<Fragment> pageFragments = new ArrayList<>();
    for (int i = 0; i < tabs.size(); i++) {
      TabApiEntity tabApiEntity = tabs.get(i);
      pageTitles.add(tabApiEntity.getName());
      // The index given to each fragment is its position in tabs, the same index getTabId
      // resolves.
      pageFragments.add(TemplateListFragment.newInstance(tabApiEntity, i));
    }
    view.showTabs(pageTitles, pageFragments);
  }

  private void reloadCategories() {
    loadCategories();
  }

  public boolean ensureStoragePermission() {
    // Inverted sense: the result is true when the write permission is missing, so callers must
    // treat true as "not granted".
    boolean missing = !PermissionHelper.hasWriteStoragePermission(view.getHostActivity());
    if(missing) {
      PermissionHelper.showSettingsDialogOnce(view.getHostActivity());
    }
    return missing;
  }

  public String getTabId(int index) {
    if(CollectionUtils.isCollectionEmpty(tabs)) return null;
    // An index at or beyond the end of the list yields null, as does a list that is still empty.
    if(tabs.size() > index) {
      TabApiEntity entity = tabs.get(index);
      return entity.getId();
    }
    return null;
  }

  public void refresh() {
    loadCategories();
  }

  public void onMenuClick(int menu) {
    // Only these two ids trigger a reload; every other menu id is ignored.
    if(menu == R.id.btn_retry || menu == R.id.tv_other_function) {
      reloadCategories();
    }
  }
}
