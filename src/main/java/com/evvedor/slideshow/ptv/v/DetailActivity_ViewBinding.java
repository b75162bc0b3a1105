/*
 * Connects DetailActivity's view fields to the layout. The constructor finds each required view by
 * id in the source view, casts it to the field's type and stores it on the activity. The
 * collection icon, play area and back button get debouncing click listeners that forward to
 * onViewClicked. unbind nulls every field and detaches those three listeners, and may run only
 * once.
 */
package com.evvedor.slideshow.ptv.v;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.evvedor.slideshow.R;
import com.opensource.svgaplayer.SVGAImageView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import butterknife.internal.Utils;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it to mark the bindings gone.
   */
  private DetailActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View collectionView;
  private View playLayoutView;
  private View backView;

  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the id is absent or the view
    // has another type.
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.mTitleTV, "field 'mTitleTV'", TextView.class);
    // The lookup is done once and then cast, because the view serves both a field and a click
    // handler.
    View view1 = Utils.findRequiredView(source, R.id.mCollectionIV, "field 'mCollectionIV' and method 'onViewClicked'");
    target.mCollectionIV = Utils.castView(view1, R.id.mCollectionIV, "field 'mCollectionIV'", ImageView.class);
    collectionView = view1;
    // Debouncing drops taps that arrive in quick succession, so the presenter sees one click.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.mPlayLayout, "field 'mPlayLayout' and method 'onViewClicked'");
    target.mPlayLayout = Utils.castView(view2, R.id.mPlayLayout, "field 'mPlayLayout'",
        RelativeLayout.class);
    this.playLayoutView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.mPlayBtn, "field 'mPlayBtn'", ImageView.class);
    target.mCenterIV = Utils.findRequiredViewAsType(source, R.id.mCenterIV, "field 'mCenterIV'", ImageView.class);
    target.mSVGAImageView =
        Utils.findRequiredViewAsType(source, R.id.mSVGAImageView, "field 'mSVGAImageView'", SVGAImageView.class);
    target.mPhotonumTV = Utils.findRequiredViewAsType(source, R.id.mPhotonumTV, "field 'mPhotonumTV'", TextView.class);
    target.ivVipDetail = Utils.findRequiredViewAsType(source, R.id.ivVipDetail, "field 'ivVipDetail'", ImageView.class);
    target.mUseLayout = Utils.findRequiredViewAsType(source, R.id.mUseLayout, "field 'mUseLayout'", RelativeLayout.class);
    target.mUseTV = Utils.findRequiredViewAsType(source, R.id.mUseTV, "field 'mUseTV'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'",
        ZzHorizontalProgressBar.class);
    target.mNativeadLayout =
        Utils.findRequiredViewAsType(source, R.id.mNativeadLayout, "field 'mNativeadLayout'", LinearLayout.class);
    // ivBack has no field; it is only looked up to attach its click handler.
    View view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
  }

  @Override
  public void unbind() {
    final DetailActivity target = this.target;
    // A second unbind throws instead of failing on the already-cleared views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.mTitleTV = null;
    target.mCollectionIV = null;
    target.mPlayLayout = null;
    target.mPlayBtn = null;
    target.mCenterIV = null;
    target.mSVGAImageView = null;
    target.mPhotonumTV = null;
    target.ivVipDetail = null;
    target.mUseLayout = null;
    target.mUseTV = null;
    target.mProgressBar = null;
    target.mNativeadLayout = null;

    // Removing listeners stops these views from holding anonymous listeners that reference the
    // activity.
    collectionView.setOnClickListener(null);
    collectionView = null;
    playLayoutView.setOnClickListener(null);
    playLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
