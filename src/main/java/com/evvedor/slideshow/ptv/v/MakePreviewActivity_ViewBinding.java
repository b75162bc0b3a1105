/*
 * Binds the preview activity's fields to views of its layout by id and routes clicks from five
 * views to onViewClicked, then undoes all of it in unbind. Each lookup goes through
 * findRequiredView, so a missing id fails at bind time with the field name in the message. The
 * clickable views are kept in fields so that unbind can remove their listeners. Each listener is a
 * ButterKnife DebouncingOnClickListener, which ignores further clicks until the main thread has
 * moved past the current one.
 */
package com.evvedor.slideshow.ptv.v;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.view.EmoticonStickerView;
import com.evvedor.slideshow.edit.view.GiphyStickerView;
import com.evvedor.slideshow.edit.view.TextStickerView;
import com.evvedor.slideshow.view.RoundImageView;
import com.opensource.svgaplayer.SVGAImageView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class MakePreviewActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null means the bindings are gone.
     */
    private MakePreviewActivity target;

    /**
     * Kept only so unbind can clear this view's click listener.
     */
    private View playLayoutView;

    private View playBtnView;

    private View saveLayoutView;

    private View saveButtonView;

    private View rootClickView;

    public MakePreviewActivity_ViewBinding(final MakePreviewActivity target, View source) {
        this.target = target;

        View view;
        // The type check in castView reports the field name if the view is not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.mPlayLayout, "field 'mPlayLayout' and method 'onViewClicked'");
        target.mPlayLayout = Utils.castView(view, R.id.mPlayLayout, "field 'mPlayLayout'", RelativeLayout.class);
        playLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mPlayBtn, "field 'mPlayBtn' and method 'onViewClicked'");
        target.mPlayBtn = Utils.castView(view, R.id.mPlayBtn, "field 'mPlayBtn'", ImageView.class);
        playBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCenterIV = Utils.findRequiredViewAsType(source, R.id.centerIV, "field 'mCenterIV'", RoundImageView.class);
        target.mSVGAImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'mSVGAImageView'", SVGAImageView.class);
        view = Utils.findRequiredView(source, R.id.mSaveLayout, "field 'mSaveLayout' and method 'onViewClicked'");
        target.mSaveLayout = Utils.castView(view, R.id.mSaveLayout, "field 'mSaveLayout'", RelativeLayout.class);
        saveLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mSaveTV = Utils.findRequiredViewAsType(source, R.id.mSaveTV, "field 'mSaveTV'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, com.evvedor.slideshow.R.id.progress_bar, "field 'mProgressBar'", ZzHorizontalProgressBar.class);
        target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.mLoadingLL, "field 'mLoadingLL'", LinearLayout.class);
        target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.textStickerView, "field 'mTextStickerView'", TextStickerView.class);
        target.mEmoticonStickerView = Utils.findRequiredViewAsType(source, R.id.emoticonStickerView, "field 'mEmoticonStickerView'", EmoticonStickerView.class);
        target.mGiphyStickerView = Utils.findRequiredViewAsType(source, R.id.giphyStickerView, "field 'mGiphyStickerView'", GiphyStickerView.class);
        view = Utils.findRequiredView(source, R.id.saveButton, "field 'mSaveBotton' and method 'onViewClicked'");
        target.mSaveBotton = Utils.castView(view, R.id.saveButton, "field 'mSaveBotton'", TextView.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPlayProgressBar = Utils.findRequiredViewAsType(source, R.id.mPlayProgressBar, "field 'mPlayProgressBar'", ProgressBar.class);
        // Bound as a plain View, so no cast is needed.
        target.colorMenuLayout = Utils.findRequiredView(source, R.id.edit_color_menu, "field 'colorMenuLayout'");
        target.mNativeadLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout_temp, "field 'mNativeadLayout'", LinearLayout.class);
        // rootClick has no field on the activity; it is looked up only to attach the click route.
        view = Utils.findRequiredView(source, R.id.rootClick, "method 'onViewClicked'");
        rootClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MakePreviewActivity target = this.target;
        // A second call throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are cleared first, then each click view loses its listener, so the
        // views no longer call back into the activity.
        target.mPlayLayout = null;
        target.mPlayBtn = null;
        target.mCenterIV = null;
        target.mSVGAImageView = null;
        target.mSaveLayout = null;
        target.mSaveTV = null;
        target.mProgressBar = null;
        target.mLoadingLL = null;
        target.mTextStickerView = null;
        target.mEmoticonStickerView = null;
        target.mGiphyStickerView = null;
        target.mSaveBotton = null;
        target.mPlayProgressBar = null;
        target.colorMenuLayout = null;
        target.mNativeadLayout = null;

        playLayoutView.setOnClickListener(null);
        playLayoutView = null;
        playBtnView.setOnClickListener(null);
        playBtnView = null;
        saveLayoutView.setOnClickListener(null);
        saveLayoutView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        rootClickView.setOnClickListener(null);
        rootClickView = null;
    }
}
