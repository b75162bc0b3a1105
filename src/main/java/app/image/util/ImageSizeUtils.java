package app.image.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Provides calculation of image size for image aware views
 *
 * @see ImageSize
 */
public final class ImageSizeUtils {

	private static ImageSize maxBitmapSize;

    static {
		// If the GL query leaves the value at 0, the 2048 floor below applies, so the max size is
		// never 0.
		int[] maxTextureSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int max = Math.max(maxTextureSize[0], 2048); // 2048 - minimal value
		maxBitmapSize = new ImageSize(max, max);
	}

	/** Defines target size for image aware view: its own width and height, or those of {@code maxImageSize} where they are not positive. */
	public static ImageSize defineTargetSizeForView(ImageAware imageAware, ImageSize maxImageSize) {
		int width = imageAware.getWidth();
		// A non-positive size means the view has no usable size yet, so the max size stands in.
		if (width <= 0) width = maxImageSize.getWidth();

		int height = imageAware.getHeight();
		if (height <= 0) height = maxImageSize.getHeight();

		return new ImageSize(width, height);
	}

	/**
	 * Sample size for decoding: FIT_INSIDE grows it until both sides fit the target, CROP until
	 * either side does. For 4000x3000 into 1000x1000: FIT_INSIDE gives 2 with powerOf2Scale and 4
	 * without; CROP gives 2 and 3.
	 */
	public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		int scale = 1;
		switch (viewScaleType) {
			case FIT_INSIDE:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// Halving the source first stops the loop one step early, so the decoded image
					// is not made smaller than the target.
					while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {
						scale *= 2;
					}
				} else {
                    // Integer division, so the target width and height must be non-zero.
                    scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
			case CROP:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {
						scale *= 2;
					}
				} else {
					scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
		}

		// A source smaller than the target gives 0 here (500 / 1000), and 0 is not a valid sample
		// size.
		if (scale < 1) {
			scale = 1;
		}
		// Must run after the clamp: a scale of 0 would divide by zero below, and doubling 0 never
		// grows.
		scale = findSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);

		return scale;
	}

    /**
     * Factor that brings the source to the target per scale type. For example, 2000x1000 into
     * 500x500 with FIT_INSIDE gives widthScale 4 and heightScale 2, so dest is 500x250 and the
     * scale is 0.25.
     */
    public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        final int destWidth;
        final int destHeight;
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        // Without powerOf2Scale only shrinking changes the scale; with it, any size change on both
        // sides does, including enlarging.
        if ((!powerOf2Scale && destWidth < srcWidth && destHeight < srcHeight) || (powerOf2Scale && destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }

	/**
	 * Computes the smallest sample size that keeps the image within the max bitmap size
	 * (the device's max OpenGL ES texture size, at least 2048).
	 */
	public static int computeMaxSampleSize(ImageSize srcSize) {
		int width = srcSize.getWidth();
		int height = srcSize.getHeight();
		int maxWidth = maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();

		// With a max of 2048, a 5000x3000 image gives max(ceil(2.44), ceil(1.46)) = 3.
		return Math.max((int) Math.ceil((float) width / maxWidth), (int) Math.ceil((float) height / maxHeight));
	}

	/**
	 * Finds sample size starting from {@code scale} which guaranties that the sampled image
	 * fits within the max bitmap size.
	 *
	 * @param scale           Initial sample scale
	 * @param powerOf2Scale   Whether <b>result</b> scale must be power-of-2 number
	 */
	private static int findSampleSize(int imageWidth, int imageHeight, int scale, boolean powerOf2Scale) {
		int maxWidth = maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();

		int calculatedSampleSize = scale;

		// Ends because the sample size only grows until both divided sides fit the max size.
		while (imageWidth / calculatedSampleSize > maxWidth || imageHeight / calculatedSampleSize > maxHeight) {
			if (powerOf2Scale) {
				calculatedSampleSize *= 2; // Increase inSampleSize (power of 2)
			} else {
				calculatedSampleSize++; // Increase inSampleSize
			}
		}

		return calculatedSampleSize;
	}
}
