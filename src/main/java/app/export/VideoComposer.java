/*
 * Composes an MP4 from an SVGA animation whose dynamic image slots are filled with the caller's
 * bitmaps, and draws text, emoticon and animated sticker overlays on top of each frame.
 * startExport checks its arguments, claims the single running slot under the object's lock, stores
 * everything in fields and starts a background thread that runs renderVideo. renderVideo draws
 * each animation frame into one shared ARGB bitmap, adds the stickers whose frame window covers
 * it, and copies that bitmap to a SurfaceFrameWriter. It then moves the temp file to the output
 * path and checks the result. Listener callbacks are posted to the main looper, and release can be
 * called from another thread to stop the loop at the next frame.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.session.data.MediaData;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;

import java.io.File;
import java.util.List;

import app.util.CollectionUtils;
import app.filter.BitmapProcessor;
import app.media.CrashReporter;
import app.media.AssetBitmapCache;
import app.preview2.RotatedBitmapDrawer;
import app.preview2.TextSticker2;
import app.video.FrameWriter;
import app.video.MediaDataFactory;
import app.video.SurfaceFrameWriter;
import overlay.RotatedBitmapRenderer;
import source.StickerCollection;

/**
 * One process-wide instance holds the state of one export at a time. The running flag is guarded
 * by the instance's lock, so a second startExport returns at once instead of overwriting fields
 * the render thread is reading.
 */
public class VideoComposer {

    /**
     * Callbacks arrive on the main thread. onProgress gets 0 to 99 from the render loop.
     * Completion is reported only by onSuccess or onError. onError gets 1 when the output fails to
     * move or check, 2 when rendering throws, and 3 when no video is set.
     */
    public interface ExportListener {

        void onStart();

        void onProgress(int percent);

        void onError(int error);

        void onSuccess(String path);
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoComposer instance;


    private boolean running = false;
    /**
     * Volatile because release() sets it from another thread while the render loop reads it once
     * per frame.
     */
    private volatile boolean cancelled = false;
    private Paint paint;
    /**
     * Single ARGB_8888 target reused for every frame, sized to the rounded output dimensions in
     * startExport.
     */
    private Bitmap frame;
    private int width;
    private int height;
    private SVGAVideoEntity video;
    private List<String> framePaths;
    private List<Bitmap> frames;
    private List<TextSticker> textStickers;
    private List<EmoticonSticker> emoticonStickers;
    private List<GiphySticker> giphyStickers;
    private String outputPath;
    private String tempPath;
    private ExportListener listener;
    private Handler handler;
    private AssetBitmapCache bitmapCache;
    private StickerCollection stickerCache;
    private BitmapProcessor filter;

    private VideoComposer() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handler = new Handler(Looper.getMainLooper());


        // Eight percent of Runtime.maxMemory(), which is in bytes; a 256 MB heap gives about 20 MB
        // for the emoticon bitmap cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.08f);
        bitmapCache = new AssetBitmapCache(cacheSize);

        // Shared by every animated sticker renderer in an export, and cleared once the writer has
        // finished.
        stickerCache = new StickerCollection();
    }

    /**
     * Builds the instance at most once. The outer check skips the lock on later calls, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static VideoComposer getInstance() {
        if (instance == null) {
            synchronized (VideoComposer.class) {
                if (instance == null) {
                    instance = new VideoComposer();
                }
            }
        }
        return instance;
    }

    // Renders on a background thread; ignored while an export is already running
    public void startExport(SVGAVideoEntity video, List<String> framePaths, List<Bitmap> frames, String outputPath, int outputWidth, int outputHeight, List<TextSticker> textStickers, List<EmoticonSticker> emoticonStickers, List<GiphySticker> giphyStickers, BitmapProcessor filter, ExportListener listener) {
        // Each frame path is the dynamic image key for the bitmap at the same index, so both lists
        // must be non-empty and of equal length. Any failed check returns without calling the
        // listener.
        if (video == null || framePaths == null || framePaths.size() <= 0 || frames == null || frames.size() <= 0 || framePaths.size() != frames.size() || TextUtils.isEmpty(outputPath)) {
            return;
        }
        if (outputWidth <= 0 || outputHeight <= 0) {
            return;
        }
        // Checking and setting running under the lock lets only one caller through. cancelled is
        // reset so a release() from an earlier export does not stop this one.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
            cancelled = false;
        }

        this.video = video;
        this.framePaths = framePaths;
        this.frames = frames;
        this.outputPath = outputPath;
        // The writer records into this sibling file, and the output path receives it only by
        // rename after the writer finishes.
        this.tempPath = outputPath + ".tmp.mp4";
        this.textStickers = textStickers;
        this.emoticonStickers = emoticonStickers;
        this.giphyStickers = giphyStickers;
        this.filter = filter;

        // replace the last digit of each dimension with 0
        try {
            // Rounds down to a multiple of ten: 725 becomes 720 and 1080 stays 1080.
            StringBuffer sb = new StringBuffer(String.valueOf(outputWidth));
            sb.replace(sb.length() - 1, sb.length(), String.valueOf(0));
            outputWidth = Integer.valueOf(sb.toString());
        } catch (Exception e ) {
            CrashReporter.reportError(e);
        }
        try {
            StringBuffer sb = new StringBuffer(String.valueOf(outputHeight));
            sb.replace(sb.length() - 1, sb.length(), String.valueOf(0));
            outputHeight = Integer.valueOf(sb.toString());
        } catch (Exception e ) {
            CrashReporter.reportError(e);
        }

        this.width = outputWidth;
        this.height = outputHeight;
        this.listener = listener;
        // Allocated on the calling thread before the render thread starts, so the new thread sees
        // it set.
        this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Thread(new Runnable() {
            @Override
            public void run() {
                renderVideo();
            }
        }).start();
    }

    /**
     * Runs on the background thread. Any exception from setup, drawing or the file check is caught
     * and reported as error 2. The finally block always clears running and, after a cancel, frees
     * the caller's bitmaps.
     */
    private void renderVideo() {
        // Stays non-null only while the writer still needs releasing. The normal path nulls it
        // after finish, so the finally block neither releases it twice nor deletes the finished
        // file.
        FrameWriter writer = null;
        try {

            postStart();

            int fps = video.getFPS();
            // Whole milliseconds per frame. For example, 30 fps gives 33, so 30 frames span 990
            // ms. An fps of 0 throws here and ends in postError(2).
            int frameDuration = 1000 / fps;
            // Binds each caller bitmap to its key so the drawer paints it in that image slot. When
            // a filter is given, the bitmap is run through it first.
            SVGADynamicEntity drawerEntity = new SVGADynamicEntity();
            for (int i = 0; i < framePaths.size(); i++) {
                String key = framePaths.get(i);
                Bitmap bitmap = frames.get(i);
                if (filter != null) {
                    bitmap = filter.process(bitmap);
                }
                drawerEntity.setDynamicImage(bitmap, key);
            }
            SVGADrawable drawer = new SVGADrawable(video, drawerEntity);
            drawer.setCleared(false);

            // Example: 720x1280 at 30 fps gives 921600 * 12 * 160 / 30 = 58982400. The product is
            // computed in long before the division, so it does not overflow.
            int bitRate = (int) ((long) width * height * 12 * 160 / fps);
            // Dimensions come from the frame bitmap, which equals width and height, so each copied
            // frame fills the surface.
            writer = new SurfaceFrameWriter(tempPath, frame.getWidth(), frame.getHeight(), bitRate, fps);

            if (video == null) {
                postError(3);
                return;
            } else {
                int frameCount = video.getFrames();
                int timeStamp = 0;

                for (int i = 0; i < frameCount; i++) {

                    // Set by release(). The loop stops without finishing the writer or posting a
                    // callback; the finally block releases the writer and deletes the temp file.
                    if (cancelled) {
                        return;
                    }

                    // Integer percent of frames started. With 300 frames, frame 150 gives 50 and
                    // the last frame gives 99, so 100 is never posted here.
                    int percent = (int)(1.0f * i / frameCount * 100);
                    postProgress(percent);

                    // draw frame
                    drawer.setCurrentFrame(i);
                    Canvas videoCanvas = new Canvas(frame);

                    // Wiping the reused bitmap to transparent keeps pixels of the previous frame
                    // and its stickers from carrying into this one.
                    videoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawer.setBounds(0, 0, width, height);
                    drawer.draw(videoCanvas);

                    if (textStickers != null && textStickers.size() > 0) {
                        for (TextSticker textSticker : textStickers) {
                            // Sticker start and end times are frame indices compared with i, and
                            // both ends are inclusive.
                            if (i >= textSticker.getStartTime() && i <= textSticker.getEndTime()) {
                                TextSticker2 sticker = new TextSticker2();
                                sticker.setText(textSticker.getText());
                                sticker.setColor(textSticker.getTextColor());
                                sticker.setTextSize(textSticker.getTextSize());
                                sticker.setBounds(new Rect(textSticker.getLeft(), textSticker.getTop(), textSticker.getRight(), textSticker.getBottom()));
                                sticker.setScale(textSticker.getScale());
                                sticker.setRotation(textSticker.getRotate());

                                sticker.setOffsetY(textSticker.getPadding());
                                sticker.setZOrder(textSticker.getStartTime());
                                sticker.setAlpha(textSticker.getEndTime());

                                sticker.render(videoCanvas, timeStamp);
                            }
                        }
                    }

                    if (emoticonStickers != null && emoticonStickers.size() > 0) {
                        for (EmoticonSticker emoticonSticker : emoticonStickers) {
                            if (i >= emoticonSticker.getStartTime() && i <= emoticonSticker.getEndTime()) {
                                RotatedBitmapDrawer sticker = new RotatedBitmapDrawer();
                                sticker.setBitmapProvider(bitmapCache.newRequest(emoticonSticker.getPath()));
                                Rect rect = new Rect(emoticonSticker.getLeft(), emoticonSticker.getTop(), emoticonSticker.getRight(), emoticonSticker.getBottom());
                                // Stickers one pixel or less wide or high are skipped without
                                // drawing.
                                if (rect.width() <= 1 || rect.height() <= 1) {
                                    continue;
                                }
                                sticker.setBounds(rect);
                                sticker.setRotation(emoticonSticker.getRotate());
                                sticker.drawRotated(videoCanvas, timeStamp);
                            }
                        }
                    }

                    if (giphyStickers != null && giphyStickers.size() > 0) {
                        for (GiphySticker giphySticker : giphyStickers) {
                            if (i >= giphySticker.getStartTime() && i <= giphySticker.getEndTime()) {
                                RotatedBitmapRenderer sticker = new RotatedBitmapRenderer();
                                Rect rect = new Rect(giphySticker.getLeft(), giphySticker.getTop(), giphySticker.getRight(), giphySticker.getBottom());
                                if (rect.width() <= 1 || rect.height() <= 1) {
                                    continue;
                                }
                                String path = giphySticker.getPath();
                                // The folder is the substring from the last "/" inclusive, so
                                // "a/b/c" gives "/c". A path with no "/" makes substring throw,
                                // which ends in postError(2).
                                int startIndex = path.lastIndexOf("/");
                                String folder = path.substring(startIndex, path.length());

                                sticker.setFolder(folder);
                                sticker.setSource(stickerCache);
                                sticker.setBounds(rect);
                                sticker.setFileName(path);
                                sticker.setRotation(giphySticker.getRotate());
                                // The time passed is milliseconds since the sticker's first frame.
                                // A sticker starting at frame 10 at 30 fps, drawn on frame 15, has
                                // timeStamp 495 and gets 495 - 330 = 165.
                                sticker.drawWithBounds(videoCanvas, timeStamp - giphySticker.getStartTime() * frameDuration);
                            }
                        }
                    }

                    // Copies the composed frame to the writer with this frame's start time, before
                    // the time advances by one frame.
                    drawFrame(timeStamp, frameDuration, writer);
                    timeStamp += frameDuration;
                }
            }

            // Finishing before release completes the file. writer is then nulled so the finally
            // block skips its release and delete.
            writer.finish();
            writer.release();
            writer = null;

            stickerCache.clear();


            // A failed rename leaves success false. After a successful rename, the output is
            // opened and must contain a video track, or the export ends as error 1.
            boolean success = new File(tempPath).renameTo(new File(outputPath));

            if (success) {
                MediaDataFactory creator = new MediaDataFactory();
                MediaData data = creator.createMediaData(outputPath);
                if (data == null) {
                    success = false;
                } else if (!data.hasVideo()) {
                    success = false;
                }
            }

            // After a successful rename no temp file exists, so this only removes a file left
            // behind by a failed rename.
            try {
                File f = new File(tempPath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                CrashReporter.reportError(e);
            }


            if (success) {
                postSuccess(outputPath);
            } else {
                postError(1);
            }
        } catch (Exception e) {
            postError(2);
            CrashReporter.reportError(e);
        } finally {
            if (writer != null) {
                try {
                    writer.release();
                } catch (Exception ex) {
                    CrashReporter.reportError(ex);
                }
                // Reached only after an exception or a cancel before finish, so the partial temp
                // file is removed.
                new File(tempPath).delete();
            }
            // release() takes the same lock. If it runs first, it sees running true and leaves
            // cleanup to this block, which then sees cancelled. If it runs after, it sees running
            // false and cleans up itself. Either way the cleanup happens once.
            synchronized (this) {
                // A cancelled export recycles the caller's bitmaps and clears the video here.
                if (cancelled) {
                    releaseResources();
                }
                running = false;
            }
        }
    }

    /**
     * Copies the frame bitmap onto the writer's surface canvas, then asks the writer to record it.
     * A canvas error goes up to renderVideo after the canvas is handed back. A writeFrame failure
     * is only reported, and the export continues.
     */
    private void drawFrame(int timeStamp, int frameDuration, FrameWriter writer) {
        Canvas canvas = null;
        try {
            canvas = writer.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(frame, 0, 0, paint);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (canvas != null) {
                writer.releaseCanvas(canvas);
            }
        }

        // Converts milliseconds to microseconds. Frame 2 at 30 fps has timeStamp 66, giving 66000,
        // with a duration of 33000.
        long frameTime = timeStamp * 1000;
        int duration = frameDuration * 1000;
        try {
            writer.writeFrame(frameTime, duration);
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
    }

    /**
     * Recycles the caller's bitmaps and empties their list, or leaves that to the render thread
     * when it stops. It sets cancelled so the render loop
     * stops at its next frame, and drops the listener so queued posts are ignored.
     */
    public void release() {
        synchronized (this) {
            cancelled = true;
            listener = null;
            if (!running) {
                releaseResources();
            }
        }
    }

    /**
     * Recycles each caller bitmap not yet recycled, empties the caller's list and clears the SVGA
     * entity. Setting video to null means a second call does nothing more.
     */
    private void releaseResources() {
        if (!CollectionUtils.isCollectionEmpty(frames)) {
            for (Bitmap bmp : frames) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            frames.clear();
        }

        if (video != null) {
            video.clear();
            video = null;
        }
    }

    /**
     * Each post reads listener when it runs on the main thread, not when it is queued, so a
     * release() in between turns it into a no-op.
     */
    private void postError(final int error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }


    private void postProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(percent);
                }
            }
        });

    }

    private void postStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    private void postSuccess(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(path);
                }
            }
        });
    }
}
