/*
 * Binds TemplateListFragment's recycler, error layout and error text, and sends clicks on the
 * error text and refresh button to onViewClicked through debouncing listeners; unbind reverses
 * this.
 */
package com.evvedor.slideshow.ptv.v;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvedor.slideshow.R;
import com.vt.lib.waterfall.StaggerdRecyclerView;

public class TemplateListFragment_ViewBinding implements Unbinder {
  private TemplateListFragment target;

  private View viewTvError;

  private View viewBtnRefresh;

  public TemplateListFragment_ViewBinding(final TemplateListFragment target, View source) {
    this.target = target;

    View view;
    target.mStaggerdRecyclerView = Utils.findRequiredViewAsType(source, R.id.staggered_recycler_view, "field 'mStaggerdRecyclerView'", StaggerdRecyclerView.class);
    target.mErrorLL = Utils.findRequiredViewAsType(source, R.id.rl_error, "field 'mErrorLL'", RelativeLayout.class);
    // The error text is both a field and a click target, so it is found once, cast to TextView for
    // the field, then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_error, "field 'mErrorTV' and method 'onViewClicked'");
    target.mErrorTV = Utils.castView(view, R.id.tv_error, "field 'mErrorTV'", TextView.class);
    viewTvError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onViewClicked'");
    viewBtnRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TemplateListFragment target = this.target;
    // Throws on a second unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStaggerdRecyclerView = null;
    target.mErrorLL = null;
    target.mErrorTV = null;

    // Removing both listeners stops the views from calling into the fragment after unbinding.
    viewTvError.setOnClickListener(null);
    viewTvError = null;
    viewBtnRefresh.setOnClickListener(null);
    viewBtnRefresh = null;
  }
}
