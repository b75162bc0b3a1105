package app.refresh.listener;

import androidx.annotation.NonNull;

import app.refresh.api.RefreshLayout;

public interface LayoutReadyListener {
    /**
     * Called once the layout is ready. The layout argument is annotated non-null.
     */
    void onLayoutReady(@NonNull RefreshLayout refreshLayout);
}
