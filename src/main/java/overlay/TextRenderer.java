/*
 * Draws multi-line text into the bounds, scaled and then rotated about the bounds' centre.
 * buildPicture records the text once into a Picture, applying typeface, colour and alpha, and each
 * draw replays that Picture. Every setter clears the Picture, so the next drawContent rebuilds it.
 * Bounds, text and scale must be set before the first draw.
 */
package overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.evvedor.slideshow.SlideshowApplication;

import java.util.ArrayList;
import java.util.List;

public class TextRenderer extends CanvasRenderer {

    private TextPaint paint;

    private Picture picture;
    private Rect bounds;
    private float scale;
    private float rotation;
    private int topPadding;
    private String text;
    /**
     * Null keeps the paint's current alpha; otherwise it is applied after the colour, because
     * setting a colour also replaces the alpha.
     */
    private Integer alpha;
    /**
     * Zero means no resource colour, so the colour given to setPaintColor stays in effect.
     */
    private int colorRes;
    private String typefacePath;

    public TextRenderer() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private Picture buildPicture() {
        Picture picture = new Picture();
        Canvas recordingCanvas = picture.beginRecording(bounds.width(), bounds.height());
        List<String> lines = splitLines();

        // "-1" stands for the default typeface
        if (!TextUtils.isEmpty(typefacePath) && !typefacePath.equals("-1")) {
            paint.setTypeface(Typeface.createFromAsset(
                    SlideshowApplication.getAppContext().getAssets(), typefacePath));
        } else {
            paint.setTypeface(null);
        }

        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // The line height spans the font's top to bottom extents; top -30 and bottom 8 give 38.
        int lineHeight = Math.abs(metricsInt.top) + Math.abs(metricsInt.bottom);

        if (colorRes != 0) {
            paint.setColor(SlideshowApplication.getAppContext().getResources().getColor(colorRes));
        }

        if (alpha != null) {
            paint.setAlpha(alpha);
        }

        // Text is drawn on its baseline, and the first baseline sits half a line below the
        // padding; with line height 38 and padding 10, baselines fall at 29, 67, 105.
        int lineTop = (lineHeight >> 1) + topPadding;
        for (int i = 0; i < lines.size(); i++) {
            recordingCanvas.drawText(lines.get(i), 0, lineTop, paint);
            lineTop += lineHeight;
        }
        picture.endRecording();
        return picture;
    }

    private List<String> splitLines() {
        List<String> result = new ArrayList<>();
        // split drops trailing empty strings, so trailing newlines add no lines; text must be
        // non-null.
        String[] split = text.split("\n");
        for (String line : split) {
            result.add(line);
        }
        return result;
    }

    @Override
    public void drawContent(Canvas canvas, int frame, int targetWidth, int targetHeight) {
        if (picture == null) {
            // rebuild text content on changes
            picture = buildPicture();
        }
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int rectHalfWidth = bounds.width() / 2;
        int rectHalfHeight = bounds.height() / 2;
        // The scale field starts at 0, which shrinks the text to nothing until setScale is called.
        canvas.scale(scale, scale, rectHalfWidth, rectHalfHeight);
        canvas.rotate(rotation, rectHalfWidth, rectHalfHeight);
        picture.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public TextRenderer setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        picture = null;
        return this;
    }

    public TextRenderer setBounds(Rect bounds) {
        this.bounds = bounds;
        picture = null;
        return this;
    }

    public TextRenderer setRotation(float rotation) {
        this.rotation = rotation;
        picture = null;
        return this;
    }

    public TextRenderer setScale(float scale) {
        this.scale = scale;
        picture = null;
        return this;
    }

    public TextRenderer setText(String text) {
        this.text = text;
        picture = null;
        return this;
    }

    public TextRenderer setAlpha(Integer alpha) {
        this.alpha = alpha;
        picture = null;
        return this;
    }

    public TextRenderer setPaintColor(int color) {
        // This colour is overwritten on rebuild when colorRes is nonzero.
        paint.setColor(color);
        picture = null;
        return this;
    }

    public TextRenderer setColorRes(int colorRes) {
        this.colorRes = colorRes;
        picture = null;
        return this;
    }

    public TextRenderer setTextSize(float textSize) {
        paint.setTextSize(textSize);
        picture = null;
        return this;
    }

    public TextRenderer setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
        picture = null;
        return this;
    }
}
