package contract;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * View side of CategoryPresenter: the template category tabs.
 */
public interface TemplateView {

    void showTabs(ArrayList<String> titles, ArrayList<Fragment> fragments);

    Activity getHostActivity();

    void showLoading();

    void showError();
}
