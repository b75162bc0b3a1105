/*
 * Single callback receiving the refresh layout, declared non-null.
 */
package app.refresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface RefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
