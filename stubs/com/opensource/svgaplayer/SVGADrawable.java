// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): draws one frame
// of a movie: each sprite's image (or the dynamic image set for its key) with the frame's layout,
// transform and opacity, scaled from the movie's view box to the bounds. Vector shapes, masks and
// texts are not drawn.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.opensource.svgaplayer.proto.FrameEntity;
import com.opensource.svgaplayer.proto.SpriteEntity;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private int currentFrame;
    private boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        if (this.currentFrame != currentFrame) {
            this.currentFrame = currentFrame;
            invalidateSelf();
        }
    }

    /** A cleared drawable draws nothing. */
    public void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || videoItem.getWidth() <= 0 || videoItem.getHeight() <= 0) {
            return;
        }
        Rect bounds = getBounds();
        float sx = bounds.width() / videoItem.getWidth();
        float sy = bounds.height() / videoItem.getHeight();
        for (SpriteEntity sprite : videoItem.getMovieItem().sprites) {
            if (sprite.imageKey == null || currentFrame < 0 || currentFrame >= sprite.frames.size()) {
                continue;
            }
            FrameEntity frame = sprite.frames.get(currentFrame);
            if (frame.alpha <= 0f || frame.layout == null) {
                continue;
            }
            String key = sprite.imageKey.endsWith(".matte") ? null : sprite.imageKey;
            Bitmap bitmap = dynamicItem.dynamicImage.get(key);
            if (bitmap == null) {
                bitmap = videoItem.getImageMap().get(key);
            }
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                continue;
            }
            matrix.reset();
            matrix.postTranslate(frame.layout.x, frame.layout.y);
            if (frame.transform != null) {
                Matrix t = new Matrix();
                t.setValues(new float[]{frame.transform.a, frame.transform.c, frame.transform.tx,
                        frame.transform.b, frame.transform.d, frame.transform.ty, 0f, 0f, 1f});
                matrix.postConcat(t);
            }
            matrix.postScale(sx, sy);
            matrix.postTranslate(bounds.left, bounds.top);
            matrix.preScale(frame.layout.width / bitmap.getWidth(), frame.layout.height / bitmap.getHeight());
            paint.setAlpha((int) (Math.min(frame.alpha, 1f) * 255));
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
