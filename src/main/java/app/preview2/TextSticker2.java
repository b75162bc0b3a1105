/*
 * Draws multi-line text by recording it once into a Picture the size of the bounds, then replaying
 * that Picture under a translate, scale and rotate about the bounds' center. Setters for text,
 * size, color, bounds, rotation, scale and offset drop the cached Picture, so the next draw
 * rebuilds it; setAlpha and setZOrder only store values. Bounds and text must be set before the
 * first draw, because both draw paths read bounds and buildPicture splits text.
 */
package app.preview2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import overlay.CanvasRenderer;

/**多行文字贴纸，文字内容缓存为Picture后绘制*/
public class TextSticker2 extends CanvasRenderer {

    private TextPaint paint;
    private Picture picture;
    private Rect bounds;
    private String text;
    private float rotation;
    private int zOrder;
    private float scale;
    private int alpha;
    private int color;
    private int offsetY;

    public TextSticker2() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private Picture buildPicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(bounds.width(), bounds.height());
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Line height is |top| + |bottom| of the font metrics; for example, top -30 and bottom 8
        // give 38.
        int textheight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        float x = 0;
        List<String> lines = splitLines();
        // The first baseline sits at half a line height plus offsetY, using an integer halving;
        // with height 38 and offsetY 0 the baselines fall at 19, 57, 95 and so on.
        float y=(textheight>>1)+offsetY;
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), x, y, paint);
            y+= textheight;
        }
        picture.endRecording();
        return picture;
    }

    /**分隔为多行*/
    private List<String> splitLines() {
        List<String> lines = new ArrayList<>();
        // String.split drops trailing empty strings, so trailing newlines add no blank lines at
        // the bottom.
        String[] strings = text.split("\n");
        for (String s : strings) {
            lines.add(s);
        }
        return lines;
    }

    @Override
    protected void drawContent(Canvas canvas, int frame, int targetWidth, int targetHeight) {
        // Built lazily here, so a run of setter calls costs only one rebuild at the next draw.
        if(picture==null)picture= buildPicture();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int cx = bounds.width() / 2;
        int cy = bounds.height() / 2;
        // Scale and rotation pivot on the bounds' center in the translated local space, so the
        // sticker grows and turns in place.
        canvas.scale(scale, scale, cx, cy);
        canvas.rotate(rotation, cx, cy);
        picture.draw(canvas);
        canvas.restoreToCount(save);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public TextSticker2 setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        this.picture=null;
        return this;
    }

    public TextSticker2 setBounds(Rect bounds) {
        this.bounds = bounds;
        this.picture=null;
        return this;
    }

    public TextSticker2 setRotation(float rotation) {
        this.rotation = rotation;
        this.picture=null;
        return this;
    }

    public TextSticker2 setScale(float scale) {
        this.scale = scale;
        this.picture=null;
        return this;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public TextSticker2 setText(String text) {
        this.text = text;
        this.picture=null;
        return this;
    }

    public TextSticker2 setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        this.picture=null;
        return this;
    }

    public TextSticker2 setTextSize(float size) {
        paint.setTextSize(size);
        this.picture=null;
        return this;
    }

    public void render(Canvas canvas, int zOrder) {
        // The color is pushed into the paint again before the Picture may be rebuilt.
        paint.setColor(color);
        if(picture==null)picture= buildPicture();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int cx = bounds.width() / 2;
        int cy = bounds.height() / 2;
        canvas.scale(scale, scale, cx, cy);
        canvas.rotate(rotation, cx, cy);
        picture.draw(canvas);
        canvas.restoreToCount(save);
    }
}
