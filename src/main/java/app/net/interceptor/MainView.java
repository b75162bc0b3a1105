package app.net.interceptor;

import android.app.Activity;

/**
 * View side of the home screen: HomePresenter reaches the main activity through it.
 */
public interface MainView {
    Activity getActivity();
}
