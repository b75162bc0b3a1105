package face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.evvedor.slideshow.SlideshowApplication;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.HashMap;
import java.util.Map;

import app.util2.ErrorLogger;

/**
 * Post-processor that finds the faces in a photo and draws the sticker over each one. Faces are
 * detected once per photo path and remembered.
 */
public class FaceOverlay {
    private Bitmap sticker;
    private Map<String, SparseArray<Face>> faces = new HashMap<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FaceOverlay(Bitmap sticker) {
        this.sticker = sticker;
    }

    /**
     * Returns a copy of bitmap with the sticker stretched over every detected face, or bitmap
     * itself when there is no sticker or no face.
     */
    public Bitmap process(String path, Bitmap bitmap) {
        if (sticker == null || bitmap == null) {
            return bitmap;
        }
        SparseArray<Face> found = faces.get(path);
        if (found == null) {
            found = detect(bitmap);
            faces.put(path, found);
        }
        if (found.size() == 0) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < found.size(); i++) {
            Face face = found.valueAt(i);
            PointF position = face.getPosition();
            RectF rect = new RectF(position.x, position.y, position.x + face.getWidth(), position.y + face.getHeight());
            canvas.drawBitmap(sticker, null, rect, paint);
        }
        return result;
    }

    private SparseArray<Face> detect(Bitmap bitmap) {
        FaceDetector detector = null;
        try {
            detector = new FaceDetector.Builder(SlideshowApplication.getAppContext())
                    .setTrackingEnabled(false)
                    .build();
            // Without the device's face module the detector is not operational and finds nothing.
            if (detector.isOperational()) {
                return detector.detect(new Frame.Builder().setBitmap(bitmap).build());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (detector != null) {
                detector.release();
            }
        }
        return new SparseArray<>();
    }

    /**
     * Forgets the faces found so far, e.g. after the photos are loaded another way.
     */
    public void reset() {
        faces.clear();
    }

    public Map<String, SparseArray<Face>> getFaces() {
        return faces;
    }

    public void setFaces(Map<String, SparseArray<Face>> faces) {
        this.faces = faces;
    }
}
