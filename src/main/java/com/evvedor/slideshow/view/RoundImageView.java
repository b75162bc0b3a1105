/*
 * Image view that shows its picture with rounded corners by erasing the area outside a rounded
 * rectangle. On each size change, onSizeChanged rebuilds an inverse-filled round-rect path. onDraw
 * draws the image into an offscreen layer, paints that path with a CLEAR paint to wipe the
 * corners, and then restores the layer. The corner radii come from XML attributes, default 7, and
 * go through dpToPx. Below API 21 the image is drawn with no corner erasing. The scale type
 * defaults to CENTER_CROP.
 */
package com.evvedor.slideshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evvedor.slideshow.R;

import app.util2.ScreenUtils;

/**
 * 一个圆角的view
 */

public class RoundImageView extends AppCompatImageView {

    /**圆角半径大小*/
    private float cornerRadiusX = 7.0f;
    /**
     * Both radii start as 7 and are passed through dpToPx only in initAttributes.
     */
    private float cornerRadiusY = 7.0f;
    /**画笔*/
    private Paint paint;
    private Path clipPath;
    private Context context;
    private int viewWidth;
    private int viewHeight;

    public RoundImageView(Context context) {
        super(context);
        this.context = context;
        // This constructor skips initAttributes, so both radii stay at 7 without the dpToPx step.
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
        initPaint();
    }

    private void updateClipPath(int viewWidth, int viewHeight) {
        // A new path is built for each size change, so the corners always match the current
        // bounds.
        clipPath = new Path();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        //绘制图形路径
        clipPath.addRoundRect(rect, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        // INVERSE_WINDING makes filling cover everything outside the rounded rectangle, which is
        // the four corners that the CLEAR paint erases.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR turns every covered pixel transparent instead of painting a colour, so drawing the
        // path removes image pixels from the layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //默认显示图片类型
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        if (typedArray.hasValue(R.styleable.RoundImageView_corner_radius_x)) {
            // The 7.0f fallback is never used, because this runs only when the attribute is
            // present. When the attribute is absent, the field keeps its initial 7.
            cornerRadiusX = typedArray.getFloat(R.styleable.RoundImageView_corner_radius_x, 7.0f);
        }
        // dpToPx runs whether or not the attribute was set, so the default 7 goes through it too.
        cornerRadiusX = ScreenUtils.dpToPx(context, cornerRadiusX);
        if (typedArray.hasValue(R.styleable.RoundImageView_corner_radius_y)) {
            cornerRadiusY = typedArray.getFloat(R.styleable.RoundImageView_corner_radius_y, 7.0f);
        }
        cornerRadiusY = ScreenUtils.dpToPx(context, cornerRadiusY);
        typedArray.recycle();
    }

    public float getCornerRadiusX() {
        return cornerRadiusX;
    }

    public float getCornerRadiusY() {
        return cornerRadiusY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT < 21) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer keeps CLEAR confined to the pixels drawn by this view.
        // restoreToCount then composites the layer back with transparent corners.
        int count = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF);
        //先绘制图片
        super.onDraw(canvas);
        // clipPath stays null until the first onSizeChanged, and until then the image is drawn
        // with square corners.
        if (clipPath != null) {
            //绘制被挖空的背景
            canvas.drawPath(clipPath, paint);
        }
        //恢复画布到之前状态
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // The path is rebuilt only when the width or height actually differs from before.
        if (newWidth != oldWidth || newHeight != oldHeight) {
            viewWidth = newWidth;
            viewHeight = newHeight;

            updateClipPath(newWidth, newHeight);
        }
    }
}
