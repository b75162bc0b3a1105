/*
 * Shows the bitmap through a shape that grows or shrinks with frameFactor; a Direction constant
 * chooses the shape. Every constant turns frameFactor into the linear value startValue + (endValue
 * - startValue) * frameFactor, scales it by the width or the height, and fills rectangles or paths
 * with the processor's paint. drawFrame loads that paint with a repeating bitmap shader before the
 * constant draws and clears it afterward. The default is LeftRightToCenter with the range 1 to 0:
 * the full picture narrows to nothing.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import source.BitmapSource;

public class DynamicCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint = new Paint();

    private Direction direction;

    private float startValue;
    private float endValue;


    public DynamicCanvasProcessor(BitmapSource source) {
        super(source);
        paint.setAntiAlias(true); //设置画笔的锯齿效果
        paint.setFilterBitmap(true); // 使位图图像产生的抗锯齿效果

        direction = Direction.LeftRightToCenter;
        startValue = 1;
        endValue = 0;

    }// end function

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        if (getBitmap() == null)
            return;
        // REPEAT tiles the picture wherever a shape reaches past the bitmap's own size.
        BitmapShader shader = new BitmapShader(getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        paint.setShader(shader);

        direction.draw(this, canvas, frameFactor);

        paint.setShader(null);

    }// end function

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * The values are fractions of the dimension each constant measures along, so 1 means the whole
     * width or height.
     */
    public void setRange(float startValue, float endValue){
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public enum Direction {
        /**
         * 左右到中间
         */
        LeftRightToCenter {
            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float width = processor.getWidth();
                // With width 1000, range 1 to 0 and frameFactor 0.25, size is 750 and the band runs
                // from x 125 to 875.
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * width;
                float start = (width - size) / 2;

                canvas.drawRect(start
                        , 0
                        , start + size
                        , processor.getHeight()
                        , processor.paint);


            }
        },
        /**
         * 上下到中间
         */
        TopBottomToCenter {
            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float height = processor.getHeight();
                // Height 600, range 1 to 0 and frameFactor 0.5 give a size of 300, so the band
                // runs from y 150 to 450.
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * height;
                float start = (height - size) / 2;


                canvas.drawRect(0
                        , start
                        , processor.getWidth()
                        , start + size
                        , processor.paint);


            }
        },

        /**
         * 左上、右下走向中间
         */
        LeftTopRightBottomToCenter {
            // There is one Path per constant, shared by every processor that uses it; reset() at
            // each draw drops the previous shape.
            Path path = new Path();

            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float width = processor.getWidth();
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * width;
                // start is how far the cut reaches from the top-left and bottom-right corners, and
                // vertical coordinates are measured with the width too. Width 1000 and size 750
                // give start 250 and the hexagon (250,0), (1000,0), (1000,750), (750,1000),
                // (0,1000), (0,250). Size 0 collapses it to the line from (1000,0) to (0,1000).
                float start = width - size;

                path.reset();

                path.moveTo(start, 0);
                path.lineTo(width, 0);
                path.lineTo(width, width - start);
                path.lineTo(width - start, width);
                path.lineTo(0, width);
                path.lineTo(0, start);
                path.close();

                canvas.drawPath(path, processor.paint);


            }
        },
        /**
         * 右上、左下走向中间
         */
        RightTopLeftBottomToCenter {
            Path path = new Path();

            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float width = processor.getWidth();
                // Width 1000 and size 750 give the hexagon (0,0), (750,0), (1000,250),
                // (1000,1000), (250,1000), (0,750), which cuts the top-right and bottom-left
                // corners. Size 1000 fills the width-by-width square, and size 0 leaves only the
                // diagonal from (0,0) to (1000,1000).
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * width;

                path.reset();

                path.moveTo(0, 0);
                path.lineTo(size, 0);
                path.lineTo(width, width - size);
                path.lineTo(width, width);
                path.lineTo(width - size, width);
                path.lineTo(0, size);
                path.close();
                canvas.drawPath(path, processor.paint);


            }
        },
        /**
         * 中间走向左右
         */
        CenterToLeftRight {
            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {

                float width = processor.getWidth();
                // Each bar gets half of the scaled value, so with the range 0 to 1 the two bars
                // meet in the middle at frameFactor 1. Width 800 and frameFactor 0.5 give bars at
                // x 0 to 200 and x 600 to 800.
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * width / 2;


                canvas.drawRect(0
                        , 0
                        , size
                        , processor.getHeight()
                        , processor.paint);

                canvas.drawRect(width - size
                        , 0
                        , width
                        , processor.getHeight()
                        , processor.paint);


            }
        },
        /**
         * 中间走向上下
         */
        CenterToTopBottom {
            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float height = processor.getHeight();
                // Each bar takes size / 2. Height 600, range 0 to 1 and frameFactor 0.5 give a
                // size of 300 and bars at y 0 to 150 and y 450 to 600.
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * height;


                canvas.drawRect(0
                        , 0
                        , processor.getWidth()
                        , size / 2
                        , processor.paint);

                canvas.drawRect(0
                        , height - size / 2
                        , processor.getWidth()
                        , height
                        , processor.paint);

            }
        },
        /**
         * 中间走向左上和右下
         */
        CenterToLeftTopRightBottom {
            // Both paths are shared by every processor using this constant and are rebuilt on
            // every draw.
            Path pathTop = new Path();
            Path pathBottom = new Path();

            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float width = processor.getWidth();
                float height = processor.getHeight();
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * width;
                // size is the leg length of the corner triangles, measured along the width. With
                // width and height 1000 and size 300, start is 700; the top triangle is (0,0),
                // (0,300), (300,0) and the bottom one is (1000,1000), (700,1000), (1000,700).
                float start = width - size;

                pathTop.reset();
                pathTop.moveTo(0, 0);
                pathTop.lineTo(0, height - start);
                pathTop.lineTo(width - start, 0);
                pathTop.close();

                pathBottom.reset();
                pathBottom.moveTo(width, height);
                pathBottom.lineTo(start, height);
                pathBottom.lineTo(width, start);
                pathBottom.close();

                canvas.drawPath(pathTop, processor.paint);
                canvas.drawPath(pathBottom, processor.paint);
            }
        },

        /**
         * 中间走向右上和左下
         */
        CenterToRightTopLeftBottom {
            Path pathTop = new Path();
            Path pathBottom = new Path();

            @Override
            void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor) {
                float width = processor.getWidth();
                float height = processor.getHeight();
                float size = (processor.startValue + (processor.endValue - processor.startValue) * frameFactor) * width;
                // Mirror of the previous constant. With width and height 1000 and size 300, the
                // triangles are (1000,0), (700,0), (1000,300) and (0,1000), (0,700), (300,1000).
                float start = width - size;

                pathTop.reset();
                pathTop.moveTo(width, 0);
                pathTop.lineTo(start, 0);
                pathTop.lineTo(width, height - start);
                pathTop.close();

                pathBottom.reset();
                pathBottom.moveTo(0, height);
                pathBottom.lineTo(0, start);
                pathBottom.lineTo(width - start, height);
                pathBottom.close();

                canvas.drawPath(pathTop, processor.paint);
                canvas.drawPath(pathBottom, processor.paint);
            }
        };

        abstract void draw(DynamicCanvasProcessor processor, Canvas canvas, float frameFactor);
    }
}
