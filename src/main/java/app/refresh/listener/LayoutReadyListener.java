/*
 * Callback receiving the refresh layout, which is declared non-null.
 */
package app.refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface LayoutReadyListener {
    void onLayoutReady(@NonNull RefreshLayout refreshLayout);
}
