/*
 * Combines the refresh, layout-ready and state-change callbacks with header and footer motion
 * callbacks, so one implementation can follow a whole pull gesture. For each side it reports
 * movement with drag flag, percent and offset, release, the start of the settle animation, and
 * finish with a success flag. Implementers must supply every one of these methods.
 */
package app.refresh.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface MultiPurposeListener extends RefreshListener, LayoutReadyListener, StateChangeListener {


    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);

    void onFooterReleased(RefreshFooter footer, int offset, int footerHeight);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight);

    void onHeaderReleased(RefreshHeader header, int offset, int headerHeight);

    void onFooterStartAnimator(RefreshFooter footer, int offset, int footerHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onHeaderStartAnimator(RefreshHeader header, int offset, int headerHeight);

    void onFooterFinish(RefreshFooter footer, boolean success);
}
