/*
 * Reveals the bitmap as a pie wedge. Its angle moves linearly from startValue to endValue, as
 * fractions of a full turn, as frameFactor changes. The bitmap is painted through a clamped shader
 * at its own pixel positions.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import source.BitmapSource;

/**
 * 扇形显示
 */
public class SweepCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint = new Paint();

    private float startValue;
    private float endValue;

    public SweepCanvasProcessor(BitmapSource source) {
        super(source);
        paint.setAntiAlias(true); //设置画笔的锯齿效果
        paint.setFilterBitmap(true); // 使位图图像产生的抗锯齿效果

    }

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        if (getBitmap() == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);


        int width = getWidth();
        int height = getHeight();

        int deltaWidth = width / 2;
        int deltaHeight = height / 2;
        // The oval is twice the canvas size in each dimension and centred on it, so even the
        // corners fall inside it and a full turn covers the whole canvas.
        RectF rectF = new RectF();
        rectF.left = -deltaWidth;
        rectF.top = -deltaHeight;
        rectF.right = width + deltaWidth;
        rectF.bottom = height + deltaHeight;


        // With the range 0 to 1 and frameFactor 0.25, the angle is 0.25: a 90 degree wedge over
        // the upper-right quarter.
        float angle = startValue + (endValue - startValue) * (frameFactor);

        // 从正上方(-90 度)开始顺时针扫过 angle * 360 度，useCenter 为 true 时连到圆心画成扇形
        canvas.drawArc(rectF, -90, angle * 360, true, paint);

        paint.setShader(null);
    }// end function

    /**
     *
     * @param startValue 起始扫过比例，乘以 360 度
     * @param endValue 结束扫过比例，乘以 360 度
     */
    public void setRange(float startValue,  float endValue){
        this.startValue = startValue;
        this.endValue = endValue;
    }


}
