/*
 * Provides static bitmap helpers that each return a newly created bitmap: a RenderScript blur, a
 * single-color fill, and an overlay that centers one bitmap on another.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapUtils {

    public static Bitmap blurBitmap(Context context, Bitmap inputBitmap, int w, int h, float radius) {
        // With a factor of 1.0 the fallback size equals the source size. A target size applies
        // only when both w and h are nonzero, so w=0 keeps the original dimensions.
        float scaleFactor = 1.0F;
        int widthSized = Math.round(inputBitmap.getWidth() * scaleFactor);
        int heightSized = Math.round(inputBitmap.getHeight() * scaleFactor);
        Bitmap smallBitmap = (w!=0 && h!=0) ? Bitmap.createScaledBitmap(inputBitmap, w,h,false) : Bitmap.createScaledBitmap(inputBitmap, widthSized, heightSized, false);
        // The output takes the scaled bitmap's size and config. The scaled image is drawn into it
        // first, then the blur result overwrites it.
        Bitmap bitmap = Bitmap.createBitmap(smallBitmap.getWidth(), smallBitmap.getHeight(), smallBitmap.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(smallBitmap, new Matrix(), paint);
        RenderScript rs = RenderScript.create(context);
        // U8_4 treats each pixel as four 8-bit channels, matching bitmaps such as ARGB_8888.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs, smallBitmap);
        Allocation out = Allocation.createFromBitmap(rs, bitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25. Values outside that range make
        // setRadius throw.
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(in);
        intrinsicBlur.forEach(out);
        out.copyTo(bitmap);
        // Every call creates its own RenderScript context and destroys it along with the
        // allocations and script before returning.
        in.destroy();
        out.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return bitmap;
    }

    /**
     * create a solid bitmap with the specified color
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static Bitmap overlayBitmap(Bitmap bgBitmap, Bitmap watermarkBitmap) {
        if(bgBitmap==null) {
            return null;
        }
        int w = bgBitmap.getWidth();
        int h = bgBitmap.getHeight();
        if(w==0 || h==0) {
            return null;
        }
        // watermarkBitmap is dereferenced without a null check, so callers must pass one.
        int ww = watermarkBitmap.getWidth();
        int wh = watermarkBitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        if(newb==null) {
            return null;
        }
        Canvas canvas = new Canvas(newb);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // Centering uses integer division. A 100×80 background with a 30×20 mark draws it at (35,
        // 30). A mark larger than the background gets negative offsets and is clipped.
        canvas.drawBitmap(watermarkBitmap, (w - ww) / 2, (h - wh) / 2, null);
        canvas.save();
        canvas.restore();
        return newb;
    }

}
