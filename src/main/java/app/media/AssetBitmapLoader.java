/*
 * Loads a bitmap for a path relative to the asset directory. If no copy of that asset exists there
 * yet, it first copies it out of the app's packaged assets, then lets the inherited load decode
 * the copy.
 */
package app.media;

import android.graphics.Bitmap;

import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;

import app.util2.AssetCopier;
import app.slideshow.bitmap.BitmapLoader;
import zd.CachedBitmap;

public class AssetBitmapLoader extends CachedBitmap {
    public AssetBitmapLoader(String path, BitmapLoader loader) {
        super(path, loader);
    }

    @Override
    public Bitmap load(int reqWidth, int reqHeight) {
        File assetFile = new File(MediaPaths.getAssetDir(), path);
        File parentFile = assetFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!assetFile.exists()) {
            AssetCopier.copyAsset(path,
                    assetFile, SlideshowApplication.getAppContext().getAssets());
        }

        // super.load reads the path field, so it must point at the copied file before that call.
        path = assetFile.getAbsolutePath();
        return super.load(reqWidth, reqHeight);
    }
}
