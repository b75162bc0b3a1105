package app.host;

import android.app.Activity;

/**
 * 页面宿主：Activity 或 Fragment，提供其所在的 Activity
 */
public interface HostFragment {

    Activity getActivity();
}
