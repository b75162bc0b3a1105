/*
 * Shows recorder frames in an image view by copying each frame into a bitmap the view owns.
 * setShowRecorder must run first: it registers this view as the recorder's frame callback. It also
 * creates the target bitmap, canvas, paint and rectangles that onFrame draws with.
 */
package com.evvedor.slideshow.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

public class ShowView extends AppCompatImageView implements ShowRecorder.FrameCallback {
  private Canvas canvas;
  private Paint paint;
  private Rect srcRect, dstRect;
  private Bitmap frameBitmap;

  public ShowView(Context context) {
    super(context);
  }

  /**
   * Draws the incoming frame into frameBitmap, then invalidates the drawable so the view shows the
   * new pixels without replacing its image.
   */
  @Override
  public void onFrame(Bitmap bitmap) {
    // Points the shared canvas back at frameBitmap on each frame, so the draw always lands in the
    // bitmap set as this view's image.
    canvas.setBitmap(frameBitmap);
    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    getDrawable().invalidateSelf();
  }

  public void setShowRecorder(ShowRecorder recorder) {
    recorder.setCallback(this);
    Bitmap originBitMap = recorder.getBitmap();
    // The target matches the recorder bitmap's size, so srcRect and dstRect are equal. A 720x1280
    // source copies 1:1 into a 720x1280 target, with no scaling.
    frameBitmap = Bitmap.createBitmap(originBitMap.getWidth(), originBitMap.getHeight(),
        Bitmap.Config.ARGB_8888);
    canvas = new Canvas();
    paint = new Paint();
    srcRect = new Rect(0, 0, originBitMap.getWidth(), originBitMap.getHeight());
    dstRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
    setImageBitmap(frameBitmap);
  }

  public ShowView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ShowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
