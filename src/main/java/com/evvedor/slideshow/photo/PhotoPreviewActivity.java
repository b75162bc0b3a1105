/*
 * Shows one image in a zoomable view and, for non-VIP users, a native ad. startPreview launches
 * the screen only for a non-empty path, stored as "PHOTO_PATH". PhotoPathPresenter reads the
 * intent and answers through FolderView's showPhoto and close. Back clicks go to the presenter by
 * view id, and onDestroy releases the preview ad and clears Glide's memory cache.
 */
package com.evvedor.slideshow.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.photo.source.PhotoPathPresenter;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.base.activity.BaseActivity;
import com.otaliastudios.zoom.ZoomImageView;
import com.vt.lib.adcenter.AdCenterManager;

import config.AppConfig;

import photo.picker.view.FolderView;

import tracking.ClickTracker;

public class PhotoPreviewActivity extends BaseActivity implements FolderView {
    private ZoomImageView imageView;
    private LinearLayout adContainer;
    private boolean adLoaded = false;
    private PhotoPathPresenter presenter;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.trackClick(view);
            presenter.onClick(view.getId());
        }
    };

    /**
     * Views come first because showPhoto, reached through the presenter, loads into imageView.
     */
    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new PhotoPathPresenter(this);
        presenter.onIntent(getIntent());
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        // The container is shown right after the request, without waiting for either callback, and
        // neither callback does anything.
        if (!AppConfig.vipStatus.equals("yes")) {
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.PHOTO_PREVIEW.getType(), adContainer,
                    new AdCenterManager.NativeLayoutListener() {
                        @Override
                        public void onNativeLayoutLoaded(LinearLayout linearLayout) {

                        }

                        @Override
                        public void onNativeLayoutFailed(LinearLayout linearLayout) {

                        }
                    });
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_photo_preview);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        imageView = (ZoomImageView) findViewById(R.id.preview_imageview);
    }

    public static void startPreview(Context context, String filePath) {
        // A null or empty path launches nothing.
        if (!TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtra("PHOTO_PATH", filePath);
            context.startActivity(intent);
        }
    }


    @Override
    public void showPhoto(String path) {
        // Loads with the application context, so the request is not bound to this activity's
        // lifecycle.
        Glide.with(SlideshowApplication.getAppContext()).load(path).into(imageView);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PHOTO_PREVIEW native layout requested in initPresenter, then frees Glide's
        // memory cache.
        AdCenterManager.getInstance().releaseNativeLayout(AdPlaceType.PHOTO_PREVIEW.getType());
        Glide.get(SlideshowApplication.getAppContext()).clearMemory();

    }
}
