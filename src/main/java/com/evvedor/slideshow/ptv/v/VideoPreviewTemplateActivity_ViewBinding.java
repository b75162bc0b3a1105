/*
 * Binds the activity's views for ButterKnife. It looks up the native-ad layout and the close
 * button in the source view, and gives the close button a debouncing click listener that calls
 * onViewClicked. unbind undoes this.
 */
package com.evvedor.slideshow.ptv.v;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.evvedor.slideshow.R;

import butterknife.internal.Utils;

public class VideoPreviewTemplateActivity_ViewBinding implements Unbinder {
  private VideoPreviewTemplateActivity target;

  private View closeButton;

  @UiThread
  public VideoPreviewTemplateActivity_ViewBinding(final VideoPreviewTemplateActivity target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the view is missing, putting the description string in the message.
    target.mNativeadLayout = Utils.findRequiredViewAsType(source, R.id.nativead_layout, "field 'mNativeadLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onViewClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPreviewTemplateActivity target = this.target;
    // A second unbind throws rather than failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNativeadLayout = null;

    // The listener and the view reference are released so the binding no longer holds views.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
