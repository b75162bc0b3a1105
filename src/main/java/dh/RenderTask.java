/*
 * Base for tasks that bake an overlay into the edited image off the main thread. onPreExecute, on
 * the main thread, inverts the main image view's current matrix and shows a loading dialog.
 * doInBackground copies the input bitmap into a mutable ARGB_8888 bitmap and lets the subclass
 * draw on it. onPostExecute closes the dialog and passes a non-null result to onPostResult.
 */
package dh;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import ri.BaseTask;

/**
 * Draws an overlay (placed in view coordinates over the editor's image) into a copy of the main
 * bitmap. handleImage gets a canvas on the copy and the matrix from view to bitmap coordinates.
 */
public abstract class RenderTask extends BaseTask<Bitmap, Void, Bitmap> {

    private final EditImageActivity activity;
    private Dialog dialog;
    private Matrix viewToBitmap;

    public RenderTask(EditImageActivity activity) {
        this.activity = activity;
    }

    public abstract void handleImage(Canvas canvas, Matrix m);

    public abstract void onPostResult(Bitmap result);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        viewToBitmap = new Matrix();
        // Taken once, before the background step, so drawing uses the fit and zoom in effect when
        // the task started. At a display scale of 0.5, a view offset of 100 px maps to 200 bitmap
        // px.
        activity.mainImage.getImageViewMatrix().invert(viewToBitmap);
        dialog = BaseActivity.createLoadingDialog(activity, R.string.e, false);
        dialog.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        // The copy leaves the input bitmap unchanged and gives a mutable bitmap that a Canvas can
        // draw on.
        Bitmap result = params[0].copy(Bitmap.Config.ARGB_8888, true);
        handleImage(new Canvas(result), viewToBitmap);
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute does not run after a cancel, so the dialog is closed here as well.
        dialog.dismiss();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        dialog.dismiss();
        if (result != null) {
            onPostResult(result);
        }
    }
}
