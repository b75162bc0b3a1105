/*
 * Wipes the bitmap away in two halves, one after the other: the first half of the frameFactor
 * range moves one half of the picture and the second half moves the other. drawFrame puts a
 * clamped bitmap shader on the shared paint, and the chosen Direction constant draws rectangles
 * with it. The start and end values set by setRange scale the wipe position by the width or the
 * height.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import source.BitmapSource;

/**
 * 交叉
 */
public class CrossCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint = new Paint();
    private Direction direction;

    private float start;
    private float end;

    public CrossCanvasProcessor(BitmapSource source) {
        super(source);
        paint.setAntiAlias(true); //设置画笔的锯齿效果
        paint.setFilterBitmap(true); // 使位图图像产生的抗锯齿效果

        direction = Direction.LEFT_RIGHT;
    }

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null)
            return;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        direction.draw(this, canvas, frameFactor);
        paint.setShader(null);
    }

    public void setRange(int start,  int end){
        this.start = start;
        this.end = end;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }


    public enum Direction {
        /**
         * Bitmap 左右分
         */
        LEFT_RIGHT {
            @Override
            void draw(CrossCanvasProcessor processor, Canvas canvas, float frameFactor) {
                int width = processor.getWidth();
                int height = processor.getHeight();
                int halfHeight = height / 2;

                // Reduces to (start + (end - start) * 2f) * width. With start 0, end 1 and width
                // 1000, frameFactor 0.25 keeps the top band at x 500 to 1000, and at 0.5 its left
                // side reaches the right edge.
                float endLeft = width - (width - (processor.start + (processor.end - processor.start) * (2 * frameFactor)) * width);
                // Same ramp, shifted by one half. With start 0 and end 1, frameFactor 0.75 gives
                // 1000 - 0.5 * 1000 = 500, so the bottom band spans x 0 to 500. Before 0.5 the
                // value exceeds the width and the band fills the whole row.
                float beginRight = width - (processor.start + (processor.end - processor.start) * (2 * frameFactor - 1)) * width;

                canvas.drawRect(endLeft
                        , 0
                        , width
                        , halfHeight
                        , processor.paint);

                canvas.drawRect(0
                        , halfHeight
                        , beginRight
                        , height
                        , processor.paint);


            }
        },
        /**
         * Bitmap 上下分
         */
        TOP_BOTTOM {
            @Override
            void draw(CrossCanvasProcessor processor, Canvas canvas, float frameFactor) {
                int width = processor.getWidth();
                int height = processor.getHeight();

                int halfWidth = width / 2;


                // The right half keeps y 0 to beginBottom, which only starts to shrink once
                // frameFactor passes 0.5.
                float beginBottom = height - (processor.start + (processor.end - processor.start) * (2 * frameFactor - 1)) * height;

                // Reduces to (start + (end - start) * 2f) * height. This is the top of the left
                // half, which slides down during the first half of the range.
                float leftTop = height - (height - (processor.start + (processor.end - processor.start) * (2 * frameFactor)) * height);

                canvas.drawRect(0
                        , leftTop
                        , halfWidth
                        , height
                        , processor.paint);

                canvas.drawRect(halfWidth
                        , 0
                        , width
                        , beginBottom
                        , processor.paint);

            }
        };


        abstract void draw(CrossCanvasProcessor processor, Canvas canvas, float frameFactor);
    }


}
