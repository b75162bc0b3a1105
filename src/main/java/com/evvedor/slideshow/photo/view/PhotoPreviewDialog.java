/*
 * Dialog that shows a single image, widened to the screen's width, and closes when the image is
 * tapped.
 */
package com.evvedor.slideshow.photo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evvedor.slideshow.R;

import tracking.ClickTracker;

import app.util2.ScreenUtils;

public class PhotoPreviewDialog extends Dialog {
    private ImageView previewImage;

    public PhotoPreviewDialog(@NonNull Context context) {
        super(context, R.style.PreviewDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_photo_preview);
        // The window attributes are changed after setContentView. The width becomes the full
        // screen width in pixels, and the height stays as the style and layout set it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(attributes);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                // The isShowing check avoids calling dismiss on a dialog that is no longer
                // showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
