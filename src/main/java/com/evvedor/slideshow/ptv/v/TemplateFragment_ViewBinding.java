/*
 * Binds TemplateFragment's four layout fields and sends retry and other-function clicks to
 * onViewClicked through debouncing listeners; unbind clears the fields and listeners.
 */
package com.evvedor.slideshow.ptv.v;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.evvedor.slideshow.R;

public class TemplateFragment_ViewBinding implements Unbinder {
  private TemplateFragment target;

  private View viewBtnRetry;

  private View viewTvOtherFunction;

  public TemplateFragment_ViewBinding(final TemplateFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found in the source view or has the wrong type,
    // naming the quoted field in the message.
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tablayout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mErrorLL = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mErrorLL'", LinearLayout.class);
    target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLoadingLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onViewClicked'");
    viewBtnRetry = view;
    // The debouncing listener ignores a click that follows too closely on one just handled, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_function, "method 'onViewClicked'");
    viewTvOtherFunction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TemplateFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingTabLayout = null;
    target.mViewPager = null;
    target.mErrorLL = null;
    target.mLoadingLL = null;

    // Listeners are removed so these views no longer call into the fragment.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewTvOtherFunction.setOnClickListener(null);
    viewTvOtherFunction = null;
  }
}
