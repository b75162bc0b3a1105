/*
 * Reveals the bitmap inside a centred circle. Its radius moves linearly from startValue to
 * endValue as frameFactor goes from 0 to 1, and both values are fractions of half the width.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import source.BitmapSource;

/**
 * 放大和缩小
 */
public class CircleCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint = new Paint();

    private float startValue;
    private float endValue;

    public CircleCanvasProcessor(BitmapSource source) {
        super(source);
        paint.setAntiAlias(true); //设置画笔的锯齿效果
        paint.setFilterBitmap(true); // 使位图图像产生的抗锯齿效果

    }

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null)
            return;

        // With no local matrix the shader maps bitmap pixel (x, y) to canvas (x, y), so the circle
        // shows the picture in place.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);


        int width = getWidth() / 2;
        int height = getHeight() / 2;
        // Width 1000, radii 0 to 1.5 and frameFactor 0.5 give a factor of 0.75, so the radius is
        // 0.75 * 500 = 375 px.
        float radius1 = startValue + (endValue - startValue) * (frameFactor);

        canvas.drawCircle(width, height, radius1 * width, paint);

        paint.setShader(null);
    }// end function

    public void setRadii(float startValue,  float endValue){
        this.startValue = startValue;
        this.endValue = endValue;
    }



}
