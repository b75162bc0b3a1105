/*
 * Serves ready-to-show bitmaps for the photo list held by the EditProject singleton, and keeps the
 * last few in a small in-memory list. Every bitmap goes through the same pipeline whether made on
 * demand or ahead of time: the current BitmapLoader (FitBitmapLoader unless replaced), the
 * optional FaceOverlay post-processor, the photo's filter if it has one, then BitmapRotator with
 * the photo's rotate value. load answers from the list by path or builds the bitmap on the calling
 * thread. It then queues the following photos on a single background thread, so moving forward
 * through the slideshow usually finds the next frame ready. All access to the entry list is
 * synchronized on that list, because the caller and the background thread both touch it.
 */
package app.slideshow.bitmap;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.vision.face.Face;
import com.evvedor.slideshow.edit.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import face.FaceOverlay;
import image.rotate.BitmapRotator;
import app.slideshow.project.EditProject;

public class PhotoBitmapCache implements BitmapLoader {

    /**
     * Target size used by background preloads. Each task reads it when it runs, so a change
     * affects only tasks not yet started.
     */
    public int width, height;

    /**
     * Entries are kept in insertion order, oldest first, and guarded by synchronizing on this
     * list.
     */
    private List<Entry> entries;

    /**
     * Number of photos queued ahead after each load. The list keeps at most one more than this.
     */
    private int cacheSize;

    private BitmapLoader loader;

    private ExecutorService executor;
    private FaceOverlay postProcessor;

    class Entry {
        String path;
        int index;
        Bitmap bitmap;

        public Entry(String path, int index, Bitmap bitmap) {
            this.path = path;
            this.index = index;
            this.bitmap = bitmap;
        }
    }
    class PreloadTask implements Runnable {
        String path;

        int index;
        public PreloadTask(String path,int index) {
            this.path = path;
            this.index = index;
        }

        @Override
        public void run() {
            // Work is skipped when the index is already cached. This check and the later
            // addToCache are separate locked steps, so addToCache checks again and keeps whichever
            // bitmap arrived first.
            boolean exist = false;
            synchronized (entries) {
                for (Entry entry: entries) {
                    if (entry.index == index) {
                        exist = true;
                        break;
                    }
                }
            }
            if (exist) {
                return;
            }
            // Decodes at the cache's own width and height, not at the size a caller passed to
            // load.
            Bitmap bitmap = decode( path, width, height);
            PhotoInfo info= EditProject.getInstance().photos.get(index);
            bitmap = postProcess(path, bitmap);
            if (info.filter!=null) {
                LogUtils.d("filter index: "+index);
                bitmap = info.filter.process( bitmap);
            }
            bitmap = new BitmapRotator(info.rotate).rotate(bitmap);

            addToCache(path, index, bitmap);
        }
    }
    public PhotoBitmapCache(int width, int height) {
        this.width = width;
        this.height = height;
        entries = new ArrayList<>();
        cacheSize = 2;
        loader = new FitBitmapLoader();
        executor = Executors.newSingleThreadExecutor();
        // Starts preparing the first two photos as soon as the cache is built.
        preload(0, cacheSize);
    }

    private Bitmap decode(String path, int width, int height) {
        return loader.load(path, width, height);
    }

    private Bitmap postProcess(String path, Bitmap bitmap) {
        if (postProcessor != null) {
            return postProcessor.process(path, bitmap);
        }
        return bitmap;
    }

    private void preload(int offset, int count) {
        int size = EditProject.getInstance().photos.size();
        if (size == 0) {
            return;
        }

        for (int i=offset; i<offset+count; i++) {
            int index = i;
            // wrap around to the start of the photo list
            if (index >= size) {
                index -= size;
            }
            // Clamping covers what one wrap cannot. With a single photo, preload(1, 2) yields 0
            // and then 2 - 1 = 1, which is clamped to 0, so index 0 is queued twice. The second
            // task runs after the first on the single thread, finds the index cached and returns.
            // With 5 photos, preload(5, 2) queues indices 0 and 1.
            index = index >= size ? size-1 : (index < 0 ? 0 : index);
            if (index<EditProject.getInstance().photos.size()) {
                String path = EditProject.getInstance().photos.get(index).path;
                PreloadTask task = new PreloadTask(path, index);
                executor.submit(task);
            }
        }
    }

    /**
     * Returns the first photo with an equal path, so duplicate paths all map to the first index.
     * Returns -1 when no path matches.
     */
    private int indexOfPath(String path) {
        for (int i=0; i<EditProject.getInstance().photos.size(); i++) {
            if (path.equals(EditProject.getInstance().photos.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    private void addToCache(String path, int index, Bitmap bitmap) {
        synchronized (entries) {
            // If the index is already present, the existing bitmap stays and the new one is
            // discarded. Eviction drops entries from the front, oldest insertion first, until at
            // most cacheSize + 1 remain, which is 3 here.
            for (Entry entry: entries) {
                if (entry.index == index) {
                    return;
                }
            }
            entries.add(new Entry(path, index, bitmap));
            while (entries.size() > cacheSize+1) {
                entries.remove(0);
            }
        }
    }

    @Override
    public Bitmap load(String path, int width, int height) {
        Bitmap bitmap = null;
        synchronized (entries) {
            for (Entry entry: entries) {
                // Lookup goes by path while the list is deduplicated by index, so when several
                // entries share a path the earliest one answers.
                if (entry.path.equals(path)) {
                    if (entry.bitmap != null) {
                        bitmap = entry.bitmap;
                    }
                    //break even null
                    break;
                }
            }
        }
        // A path that is not in the project's photo list gives null even when a cached bitmap was
        // found, and no preloading is queued.
        int index = indexOfPath(path);
        if (index < 0) {
            return null;
        }
        PhotoInfo info= EditProject.getInstance().photos.get(index);

        // On a miss, or when the matching entry held null, the full pipeline runs here on the
        // calling thread at the caller's size. The result is then offered to the cache.
        if (bitmap == null) {
            bitmap = decode( path, width, height);
            bitmap = postProcess(path, bitmap);
            if (info.filter!=null) {
                LogUtils.d("filter index: "+index);
                bitmap = info.filter.process( bitmap);
            }
            bitmap = new BitmapRotator(info.rotate).rotate( bitmap);
            addToCache( path, index, bitmap);
        }
        // Every call, hit or miss, queues the next cacheSize photos after this one. Tasks for
        // photos already cached return early.
        preload( index+1, cacheSize);
        return bitmap;
    }

    /**
     * Queued preload tasks are not cancelled, so entries can reappear after this returns.
     */
    public void clearCache() {
        synchronized (entries) {
            entries.clear();
        }
    }

    public void reload() {
        clearCache();
        preload(0, cacheSize);
    }

    /**
     * Bitmaps made by the previous loader stay cached until clearCache or reload is called.
     */
    public void setLoader(BitmapLoader loader) {
        this.loader = loader;
        if (postProcessor != null) {
            postProcessor.reset();
        }
    }

    /**
     * The face map collected by the previous processor is passed to the new one. Passing null
     * removes the processor, and that map goes with it. Existing cache entries are not
     * reprocessed.
     */
    public void setPostProcessor(FaceOverlay postProcessor) {
        FaceOverlay previous = this.postProcessor;
        if (previous != null) {
            Map<String, SparseArray<Face>> faces = previous.getFaces();
            if (postProcessor != null) {
                postProcessor.setFaces(faces);
            }
        }
        this.postProcessor = postProcessor;
    }
}
