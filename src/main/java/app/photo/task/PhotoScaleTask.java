/*
 * Resizes each photo to the width and height of the EditorSession measure entry at the same index,
 * using a Glide scale mode chosen by mode. Each result is a clone whose top and filter bitmaps are
 * the resized image. Its bottom bitmap is the existing one, or else a default-color fill of the
 * target size. With mode 0 the filter bitmap is then replaced by a subsampled decode of the file,
 * rotated for quarter-turn EXIF orientations. Returns null when CollectionUtils reports either
 * list empty.
 */
package app.photo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.util.MeasureEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.ads.log.CollectionUtils;
import app.task.TaskRunner;
import app.util2.EditorSession;
import app.util2.Log2;
import app.media.CrashReporter;
import media.BitmapUtils;

public class PhotoScaleTask extends TaskRunner<Void, List<Photo>> {
    private Context context;
    private List<Photo> photos;
    /**
     * Scale mode: 1 center-crops, 2 center-insides and 3 fit-centers, each scaling the existing
     * filter bitmap when there is one. Any other value center-crops from the file path, and 0 also
     * triggers the EXIF-aware re-decode.
     */
    private int mode;

    public PhotoScaleTask(Context context, List<Photo> photos, int mode) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
    }

    @Override
    protected List<Photo> compute(Void... voids) {
        List<MeasureEntity> measureEntities = EditorSession.getInstance().getMeasureEntities();
        List<Photo> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(photos)) {
            return null;
        }
        if (CollectionUtils.isEmpty(measureEntities)) {
            return null;
        }

        // Trims the caller's list in place to the measure count. With 5 photos and 3 entries the
        // first 3 are kept, while 2 photos with 3 entries stay unchanged, so every index used
        // below exists in both lists.
        if (photos.size() != measureEntities.size()) {
            List<Photo> newPhotos = new ArrayList<>();
            for (int i = 0; i < measureEntities.size(); i++) {
                if (photos.size() > i) {
                    newPhotos.add(photos.get(i));
                }
            }
            photos.clear();
            photos.addAll(newPhotos);
        }
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            if (photo == null) {
                // A null entry ends the loop, dropping it and all later photos.
                break;
            }
            MeasureEntity measureEntity = measureEntities.get(i);
            Bitmap filterBitmap = photo.getFilterBitmap();
            Future<Bitmap> futureTarget = null;
            if (mode == 1) {
                if (filterBitmap != null) {
                    // centerCrop fills the whole target and cuts off whatever overflows.
                    futureTarget = Glide.with(SlideshowApplication.getAppContext())
                            .asBitmap()
                            .load(filterBitmap)
                            .centerCrop().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                } else {
                    futureTarget = Glide.with(SlideshowApplication.getAppContext())
                            .asBitmap()
                            .load(photo.getPath())
                            .centerCrop().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                }
            } else if (mode == 2) {
                if (filterBitmap != null) {
                    // centerInside only scales down, so an image smaller than the target keeps its
                    // size.
                    futureTarget = Glide.with(SlideshowApplication.getAppContext()).asBitmap()
                            .load(filterBitmap)
                            .centerInside().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                } else {
                    futureTarget = Glide.with(SlideshowApplication.getAppContext()).asBitmap()
                            .load(photo.getPath())
                            .centerInside().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                }
            } else if (mode == 3) {
                if (filterBitmap != null) {
                    // fitCenter scales up or down until the whole image fits inside the target.
                    futureTarget = Glide.with(SlideshowApplication.getAppContext()).asBitmap()
                            .load(filterBitmap)
                            .fitCenter().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                } else {
                    futureTarget = Glide.with(SlideshowApplication.getAppContext()).asBitmap()
                            .load(photo.getPath())
                            .fitCenter().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                }
            } else {
                // Every other mode, 0 included, ignores the filter bitmap and loads from the path.
                futureTarget = Glide.with(SlideshowApplication.getAppContext()).asBitmap()
                        .load(photo.getPath())
                        .centerCrop().submit(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
            }

            Bitmap bitmap = null;
            Bitmap blurBitmap = null;
            try {
                // If get() or the fill throws, the affected bitmaps stay null but the clone is
                // still added.
                bitmap = futureTarget.get();
                if (photo.getBottomBitmap() != null) {
                    blurBitmap = photo.getBottomBitmap();
                } else {
                    // The fill uses the target size, not the decoded size, so the bottom layer
                    // covers the target even when centerInside returns a smaller bitmap.
                    blurBitmap = BitmapUtils.createSolidBitmap(measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight(),
                            context.getResources().getColor(R.color.video_color_default));
                }
            } catch (Exception e) {
                CrashReporter.reportError(e);
            }
            Photo newPhoto = photo.clone();
            // Filter and top start as the same bitmap object; mode 0 later replaces only the
            // filter one.
            newPhoto.setFilterBitmap(bitmap);
            newPhoto.setTopBitmap(bitmap);
            newPhoto.setBottomBitmap(blurBitmap);

            if (mode == 0) {
                //第一次需要自适应
                //1 获取方向
                int orientation = readExifOrientation(photo.getPath());
                // Bounds used to pick the sample size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = photo.getWidth();
                options.outHeight = photo.getHeight();
                // exchange records whether the orientation is a quarter turn, and only then is the
                // decoded bitmap rotated.
                boolean exchange = false;
                if (needsExchange(orientation)) {
                    int tmpWidth = options.outWidth;
                    options.outWidth = options.outHeight;
                    options.outHeight = tmpWidth;
                    exchange = true;
                    Log2.d("BitmapScaleSource needExchange yes");
                } else {
                    Log2.d("BitmapScaleSource needExchange no");
                }
                // With inJustDecodeBounds set, decodeFile reads only the file's width and height
                // into outWidth and outHeight and returns no bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.getPath(), options);

                // Decode again with a sample size fitting the target size
                BitmapFactory.Options newOptions = new BitmapFactory.Options();
                // Fresh options leave inJustDecodeBounds off, so this second decode returns real
                // pixels.
                newOptions.inSampleSize = calculateInSampleSize(options, measureEntity.getPhotoWidth(), measureEntity.getPhotoHeight());
                Log2.d("BitmapScaleSource  TYPE_FIRST  newOptions  samplesize=" + newOptions.inSampleSize);
                newOptions.inPurgeable = true;
                newOptions.inInputShareable = true;
                // The decoder rounds the sample size down to a power of two, so a computed 3
                // decodes at half size.
                Bitmap sourceProcessedBmp = BitmapFactory.decodeFile(photo.getPath(),
                        newOptions);
                if (exchange) {
                    sourceProcessedBmp = rotateBitmap(sourceProcessedBmp, orientation);
                }
                // Only the filter bitmap takes this decode; the top bitmap remains the Glide
                // result.
                newPhoto.setFilterBitmap(sourceProcessedBmp);

            }

            result.add(newPhoto);
        }
        return result;
    }

    /**
     * Returns the smaller of the rounded height and width ratios. A 4000x3000 bound against a
     * 1080x1920 target gives round(1.56)=2 and round(3.70)=4, hence 2. If both sides already fit,
     * the result is 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int displayWidth, int displayHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > displayHeight || width > displayWidth) {

            final int heightRatio = Math.round((float) height / (float) displayHeight);
            final int widthRatio = Math.round((float) width / (float) displayWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Returns the EXIF orientation tag, or 0 when the tag is missing or reading fails;
     * rotateBitmap treats 0 as an unknown value and returns the bitmap unchanged.
     */
    private int readExifOrientation(String file) {
        int exifRotation = 0;
        try {
            exifRotation = new ExifInterface(file).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
        return exifRotation;
    }

    /**
     * Builds a matrix for the EXIF orientation and returns a transformed copy. Normal orientation,
     * unknown values and any failure, OutOfMemoryError included, return source itself.
     */
    private Bitmap rotateBitmap(Bitmap source, int exifRotation) {
        Matrix matrix = new Matrix();
        switch (exifRotation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return source;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // A turn of minus 90 degrees equals the 270-degree turn named by the tag.
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A half turn followed by a horizontal mirror equals a vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            default:
                return source;
        }
        // 2 创建一个新的bitmap，用旋转得到的图替换旋转之前的图
        try {
            Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
            return newBitmap;
        } catch (OutOfMemoryError e) {
            CrashReporter.reportError(e);
        } catch (Exception e) {
            CrashReporter.reportError(e);
        }
        return source;
    }

    /**
     * Whether the orientation swaps the width and height
     *
     * @param exifOrientation EXIF orientation value
     * @return boolean
     */
    private boolean needsExchange(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_TRANSPOSE
                || exifOrientation == ExifInterface.ORIENTATION_ROTATE_90
                || exifOrientation == ExifInterface.ORIENTATION_TRANSVERSE
                || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return true;
        } else {
            return false;
        }
    }

}
