/*
 * Hides the bitmap strip by strip. The frame range is split evenly among the strips: the strip
 * whose slice contains frameFactor is drawn in part, later strips are drawn whole, and earlier
 * ones are not drawn at all. drawFrame loads a clamped bitmap shader into the shared paint and the
 * Direction constant draws the strips. TOP_TO_BOTTOM uses stripCount columns and LEFT_TO_RIGHT
 * uses five rows.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import source.BitmapSource;

/**
 * 梯形
 */
public class LadderCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint = new Paint();
    private int stripCount = 5;
    private Direction direction;

    public LadderCanvasProcessor(BitmapSource source) {
        super(source);
        paint.setAntiAlias(true); //设置画笔的锯齿效果
        paint.setFilterBitmap(true); // 使位图图像产生的抗锯齿效果
        direction = Direction.TOP_TO_BOTTOM;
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

    /**
     * Only TOP_TO_BOTTOM reads this value, and a zero makes its integer division throw
     * ArithmeticException.
     */
    public void setStripCount(int stripCount) {
        this.stripCount = stripCount;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }


    public enum Direction {
        /**
         * 按列依次自上而下收起
         */
        TOP_TO_BOTTOM {
            @Override
            void draw(LadderCanvasProcessor processor, Canvas canvas, float frameFactor) {
                int width = processor.getWidth();
                int height = processor.getHeight();

                // Integer column width: with width 1000 and five strips, each column is 200 px.
                int offset = width / processor.stripCount;
                float offsetFactor = 1.0f / processor.stripCount;

                for (int i = 0; i < processor.stripCount; i++) {
                    // The bounds are strict. When frameFactor equals i * offsetFactor exactly,
                    // column i falls to the else branch and is drawn whole, and column i - 1 is
                    // skipped.
                    if ((frameFactor > i * offsetFactor) && frameFactor < ((i + 1) * offsetFactor)) {

                        // Local progress through this column's slice, scaled to the height. With
                        // five strips, height 500 and frameFactor 0.3, column 1 (x 200 to 400)
                        // gets top 0.1 * 5 * 500 = 250.
                        float top = (frameFactor - i * offsetFactor) * (1 / offsetFactor) * height;
                        RectF rectF = new RectF();
                        rectF.left = offset * i;
                        rectF.top = top;
                        rectF.right = offset * (i + 1);
                        rectF.bottom = height;
                        canvas.drawRect(rectF
                                , processor.paint);
                    } else if (i * offsetFactor >= frameFactor) {// 整列
                        RectF rectF = new RectF();
                        rectF.left = offset * i;
                        rectF.top = 0;
                        rectF.right = offset * (i + 1);
                        rectF.bottom = height;
                        canvas.drawRect(rectF
                                , processor.paint);
                    }
                }
            }
        },
        /**
         * 按行依次自左向右收起
         */
        LEFT_TO_RIGHT {
            @Override
            void draw(LadderCanvasProcessor processor, Canvas canvas, float frameFactor) {
                int width = processor.getWidth();
                int height = processor.getHeight();

                // The row count is fixed at five here, whatever stripCount holds.
                int offset = height / 5;
                float offsetFactor = 1.0f / 5;

                for (int i = 0; i < 5; i++) {
                    if ((frameFactor > i * offsetFactor) && frameFactor < ((i + 1) * offsetFactor)) {
                        RectF rectF = new RectF();
                        // Same local progress as the columns, scaled to the width. Height 500
                        // gives 100 px rows, and frameFactor 0.5 puts the left side of row 2 at
                        // (0.5 - 0.4) * 5 * width = width / 2.
                        rectF.left =  (frameFactor - i * offsetFactor) * 5 * width;
                        rectF.top = offset * i;
                        rectF.right = width;
                        rectF.bottom = offset * (i + 1);
                        canvas.drawRect(rectF
                                , processor.paint);
                    } else if (i * offsetFactor >= frameFactor) {// 整行
                        RectF rectF = new RectF();
                        rectF.left = 0;
                        rectF.top = offset * i;
                        rectF.right = width;
                        rectF.bottom = offset * (i + 1);
                        canvas.drawRect(rectF
                                , processor.paint);
                    }
                }
            }
        };

        abstract void draw(LadderCanvasProcessor processor, Canvas canvas, float frameFactor);
    }


}
