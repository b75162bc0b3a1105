/*
 * Prepares the slideshow preview. The constructor filters the photo paths from the Intent's
 * PHOTO_LIST extra, loads them into the shared EditProject singleton and creates a
 * PhotoBitmapCache renderer that feeds a BitmapCache. buildProcessors then turns each photo's
 * transition into a CanvasProcessor paired with the next photo's bitmap. The quality, rotation,
 * overlay, face, filter and transition setters each update EditProject or the renderer, reload the
 * renderer, clear the cache and rebuild the processors, in that order. getProcessors and
 * getDuration hand the result to playback, and release clears EditProject along with both caches.
 */
package app.slideshow.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.Face;
import com.evvedor.slideshow.edit.bean.PhotoInfo;
import com.evvedor.slideshow.edit.bean.transition.NoneTransition;
import com.evvedor.slideshow.edit.bean.transition.RandomTransition;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.photo.bean.Photo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.filter.BitmapProcessor;
import app.selection.SelectionState;
import app.slideshow.bitmap.BitmapLoader;
import app.slideshow.bitmap.PhotoBitmapCache;
import app.slideshow.project.EditProject;
import app.util2.ErrorLogger;
import zd.BitmapCache;
import zd.CachedBitmap;
import face.FaceOverlay;
import processor.CanvasProcessor;

/**
 * 图片预览区的处理
 */
public class PhotoPreviewPresenter {

    /**
     * buildProcessors looks up bitmaps here by photo path; the edit methods clear it right after
     * reloading the renderer that the constructor attached to it.
     */
    private BitmapCache bitmapCache;
    /**
     * One processor per photo, in EditProject order. It stays null until the first rebuild and is
     * then cleared and refilled rather than replaced, so a caller holding this list sees it change
     * in place.
     */
    private List<CanvasProcessor> processors;
    /**
     * Holds the square output size plus the loader and post-processor applied to photos;
     * setQuality overwrites its width and height.
     */
    private PhotoBitmapCache renderer;
    private int frameDuration;


    /**
     * When the intent, its PHOTO_LIST extra or the list is missing or empty, or no path passes the
     * file checks, every field stays null or zero and the other methods fall back on their
     * renderer and bitmapCache null checks. The extra is cast unchecked to List<Photo>, so a list
     * of another element type fails only when an element is first read.
     */
    public PhotoPreviewPresenter(Intent intent, boolean isBlur) {

        if (intent == null) {
            return;
        }

        Serializable serializable = intent.getSerializableExtra("PHOTO_LIST");

        if (serializable == null) {
            return;
        }

        List<Photo> dataList = (List<Photo>) serializable;


        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // The export path comes from the first entry before filtering, so it is set even if that
        // file is rejected below.
        SelectionState.getInstance().setExportPath(dataList.get(0).getPath());


        ArrayList<String> mImageList = new ArrayList<>();

        // Keeps only non-empty paths to existing, readable, non-hidden, non-directory files longer
        // than zero bytes; rejected photos are dropped silently, so EditProject can hold fewer
        // photos than the Intent listed.
        for (Photo photo : dataList) {
            String path = photo.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.canRead() && !file.isDirectory() && !file.isHidden()) {
                    if (file.length() > 0) {
                        mImageList.add(photo.getPath());
                    }
                }
            }
        }


        if (mImageList.size() <= 0) {

        } else {

            EditProject.getInstance().replacePhotos(mImageList);
            frameDuration = 2000;

            // Preview bitmaps are square: 640 px on API 21 and later, 360 px below.
            int size = Build.VERSION.SDK_INT >= 21 ? 640 : 360;

            renderer = new PhotoBitmapCache(size, size);
            // 640 * 640 * 4 = 1,638,400, the byte size of one 640x640 ARGB_8888 bitmap; at 360 px
            // it is 518,400.
            bitmapCache = new BitmapCache(size * size * 4);
            bitmapCache.setRenderer(renderer);


            // A failure here is only logged, so processors may be left partly filled.
            try {
                buildProcessors();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }

    }


    /**
     * For photo i it fetches the bitmaps of i and of the following photo, then asks i's transition
     * for a processor and stores it both on the PhotoInfo and in processors. The last photo always
     * gets a null next bitmap; the wrap to index 0 only picks which path is looked up. With 3
     * photos the pairs are (0,1), (1,2), (2,null); with 1 photo it is (0,null).
     */
    private void buildProcessors() {
        ArrayList<PhotoInfo> photos = EditProject.getInstance().photos;

        int num = photos.size();

        if (processors == null) {
            processors = new ArrayList<CanvasProcessor>();
        } else {
            processors.clear();
        }


        for (int i = 0; i < num; i++) {
            int nextIndex = i == num - 1 ? 0 : i + 1;

            String currPath = photos.get(i).path;
            String nextPath = photos.get(nextIndex).path;

            CachedBitmap current = bitmapCache.get(currPath);
            CachedBitmap next = bitmapCache.get(nextPath);

            if (i == num - 1) {
                next = null;
            }

            PhotoInfo photoInfo = EditProject.getInstance().photos.get(i);


            // Set right before createProcessor because setTransition can give one Transition
            // instance to every photo; the field points at the current photo during this call and
            // at the last photo once the loop ends.
            photoInfo.transition.photoInfo = photoInfo;


            LogUtils.d("i: " + i + "  transition: " + photoInfo.transition.getClass().getSimpleName());

            CanvasProcessor processor = photoInfo.processor = photoInfo.transition.createProcessor(current, next);
            processors.add(processor);

        }

    }

    public List<CanvasProcessor> getProcessors() {
        return processors;
    }


    /**
     * Sums each processor's own duration and returns 0 when there are none; processors reporting
     * 2000, 2000 and 1500 ms give 5500.
     */
    public int getDuration() {
        int totalDuration = 0;
        if (processors != null && processors.size() > 0) {
            for (CanvasProcessor processor : processors) {
                totalDuration += processor.getDuration();
            }

        }
        return totalDuration;
    }


    /**
     * Also calls clear on the shared EditProject singleton, not just on this presenter's own list
     * and caches.
     */
    public void release() {

        EditProject.getInstance().clear();

        if (processors != null) {
            processors.clear();
        }

        if (renderer != null) {
            renderer.clearCache();
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
        }

    }


    /**
     * 设置分辨率
     */
    public void setQuality(String resolution) {
        if (renderer == null) {
            return;
        }

        // API 21 and later gives 1080 for "hd" and 640 for anything else; below 21 it is 360 and
        // the string is ignored. On API 21+ resolution must not be null, because equals is called
        // on it.
        int size = Build.VERSION.SDK_INT >= 21 ? resolution.equals("hd") ? 1080 : 640 : 360;


        // Only the renderer size changes; the BitmapCache keeps the capacity computed from the
        // starting size in the constructor.
        renderer.width = size;
        renderer.height = size;

        renderer.reload();
        bitmapCache.clear();


        try {
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * 刷新预览
     */
    public void refreshPreview() {
        // Reloads and rebuilds without clearing bitmapCache, and an exception from buildProcessors
        // reaches the caller instead of being logged.
        if (renderer == null) {
            return;
        }
        renderer.reload();
        buildProcessors();

    }


    /**
     * 旋转
     */
    public void setRotation(int rotation) {
        if (renderer != null) {


            // A selectedIndex of 0 or more rotates only that photo, and a negative one applies the
            // value to all photos. The value replaces rotate rather than adding to it.
            if (EditProject.getInstance().selectedIndex >= 0) {
                EditProject.getInstance().photos.get(EditProject.getInstance().selectedIndex).rotate = rotation;
            } else {
                for (int i = 0; i < EditProject.getInstance().photos.size(); i++) {
                    EditProject.getInstance().photos.get(i).rotate = rotation;
                }
            }


            renderer.reload();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }


        try {
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    /**
     * The loader replaces the renderer's current one; a null loader changes nothing.
     */
    public void addOverlay(BitmapLoader bitmapLoader) {
        if (bitmapLoader == null) {
            return;
        }

        if (renderer != null) {
            renderer.setLoader(bitmapLoader);
            renderer.reload();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }

        try {
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * 刷新
     */
    public void refreshProcessors(int selectedPosition) {
        try {
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setFaceOverlay(Face sticker) {

        if (sticker == null) {

            return;
        }

        // The path is opened from the app's assets. If it is empty, or opening or decoding fails
        // (running out of memory included), bitmap stays null and a FaceOverlay is still built
        // from it.
        String originalPath = sticker.getPath();

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(originalPath)) {
            InputStream stream = null;
            try {
                stream = SlideshowApplication.getAppContext().getAssets().open(originalPath);
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (OutOfMemoryError e) {
                ErrorLogger.log(e);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // Closed in finally so the asset stream is released whether decoding succeeded or
                // threw.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }

        }


        if (renderer != null) {
            FaceOverlay faceOverlay = new FaceOverlay(bitmap);
            renderer.setPostProcessor(faceOverlay);
            renderer.reload();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }

        try {
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    public void setFilter(BitmapProcessor bitmapProcessor) {

        if (bitmapProcessor == null) {
            return;
        }

        if (renderer != null) {


            // Same scope rule as setRotation: only the selected photo, or all photos when
            // selectedIndex is negative, and in that case they share this one BitmapProcessor
            // instance.
            if (EditProject.getInstance().selectedIndex >= 0) {
                EditProject.getInstance().photos.get(EditProject.getInstance().selectedIndex).filter = bitmapProcessor;
            } else {
                for (int i = 0; i < EditProject.getInstance().photos.size(); i++) {
                    EditProject.getInstance().photos.get(i).filter = bitmapProcessor;
                }
            }

            renderer.reload();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }

        try {
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Reloads, clears and rebuilds using the transitions the photos already hold; a null
     * transition skips all of it.
     */
    public void applyTransition(Transition transition) {
        if (transition == null) {
            return;
        }
        try {
            if (renderer != null) {
                renderer.reload();
            }
            if (bitmapCache != null) {
                bitmapCache.clear();
            }
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setTransition(Transition transition) {
        if (transition == null) {
            return;
        }
        ArrayList<PhotoInfo> photos = EditProject.getInstance().photos;
        // Type 0 calls getRandomTransition once per photo, type 14 gives each photo its own
        // NoneTransition, and any other type puts this same instance on every photo.
        if (transition.getType() == 0) {
            RandomTransition randomTransition = new RandomTransition();
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).transition = randomTransition.getRandomTransition();
            }
        } else if (transition.getType() == 14) {
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).transition = new NoneTransition();
            }
        } else {
            for (int i = 0; i < photos.size(); i++) {
                photos.get(i).transition = transition;
            }
        }


        try {
            if (renderer != null) {
                renderer.reload();
            }
            if (bitmapCache != null) {
                bitmapCache.clear();
            }
            buildProcessors();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


}
