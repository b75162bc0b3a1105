package source;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Frame source for an SVGA effect laid over the whole video: the animation loops at its own frame
 * rate and each frame is drawn into a bitmap of the requested size.
 */
public class SvgaOverlay {
    private SVGAVideoEntity entity;
    private SVGADrawable drawable;
    private Bitmap bitmap;
    private Canvas canvas = new Canvas();

    public SvgaOverlay(SVGAVideoEntity entity) {
        this.entity = entity;
        drawable = new SVGADrawable(entity);
        drawable.setCleared(false);
    }

    /**
     * The animation frame showing at time ms, or null when the movie has no frames.
     */
    public Bitmap getFrame(int time, int width, int height) {
        int frames = entity.getFrames();
        int fps = entity.getFPS();
        if (frames <= 0 || fps <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        int index = (int) ((long) time * fps / 1000 % frames);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        drawable.setBounds(0, 0, width, height);
        drawable.setCurrentFrame(index);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }
}
