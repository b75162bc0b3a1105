/*
 * Lists the GPUImage filters this editor offers and binds each constant to one GpuFilterEntity,
 * which is built from a display label, a new filter instance and, for some constants, three
 * floats. Each entity and its filter object are created once, when the enum class is first
 * initialized, and are then shared by every caller of getGpuFilterEntity for the life of the
 * process. Any parameter change made on a filter obtained this way therefore stays on that
 * constant's filter and is seen by every later user. Constants built without floats get no range
 * from this enum.
 */
package com.xinlan.imageeditlibrary.editimage.gpufliter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

import entity.GpuFilterEntity;

/**
 * Declaration order fixes ordinal() and the order of values(), so inserting a constant in the
 * middle shifts the ordinal of every constant after it; any code that stores or indexes filters by
 * ordinal would then pick a different filter.
 */
public enum GpuImageFilterType {
    /**
     * Origin and Contrast each construct their own GPUImageContrastFilter, so they are separate
     * objects and changing the contrast on one leaves the other untouched. Origin passes no
     * floats.
     */
    Origin("Origin", new GpuFilterEntity("Origin", new GPUImageContrastFilter())),
    /**
     * Every entry that passes three floats keeps the first below the second and the third between
     * them, inclusive; here the span is 0.0 to 4.0 with 1.0 in the middle. Keep that order when
     * adding or editing entries.
     */
    Contrast("Contrast", new GpuFilterEntity("Contrast", new GPUImageContrastFilter(), 0.0f, 4.0f, 1.0f)),
    Invert("Invert", new GpuFilterEntity("Invert", new GPUImageColorInvertFilter())),
    Pixelation("Pixelation", new GpuFilterEntity("Pixelation", new GPUImagePixelationFilter())),
    Hue("Hue", new GpuFilterEntity("Hue", new GPUImageHueFilter())),
    Gamma("Gamma", new GpuFilterEntity("Gamma", new GPUImageGammaFilter(), 0.0f, 3.0f, 1.0f)),
    /**
     * The first float may be negative: this span runs from -1.0 to 1.0, and its third value, 0.0,
     * sits exactly midway.
     */
    Brightness("Brightness", new GpuFilterEntity("Brightness", new GPUImageBrightnessFilter(), -1.0f, 1.0f, 0.0f)),
    Sepia("Sepia", new GpuFilterEntity("Sepia", new GPUImageSepiaToneFilter())),
    Grayscale("Grayscale", new GpuFilterEntity("Grayscale", new GPUImageGrayscaleFilter())),
    Sharpness("Sharpness", new GpuFilterEntity("Sharpness", new GPUImageSharpenFilter(), -4.0f, 4.0f, 0.0f)),
    SobelEdgeDetection("Sobel Edge Detection", new GpuFilterEntity("Sobel Edge Detection", new GPUImageSobelEdgeDetectionFilter())),
    ThresholdEdgeDetection("Threshold Edge Detection", new GpuFilterEntity("Threshold Edge Detection", new GPUImageThresholdEdgeDetectionFilter())),
    Convolution3x3("Convolution3x3", new GpuFilterEntity("Convolution3x3", new GPUImage3x3ConvolutionFilter())),
    Emboss("Emboss", new GpuFilterEntity("Emboss", new GPUImageEmbossFilter(), 0.0f, 4.0f, 1.0f)),
    /**
     * This is the widest span in the table in absolute terms, 1.0 to 256.0, with the third value
     * 10.0 near the low end instead of the middle.
     */
    Posterize("Posterize", new GpuFilterEntity("Posterize", new GPUImagePosterizeFilter(), 1.0f, 256.0f, 10.0f)),
    /**
     * The group is constructed empty; no filters are added to it here.
     */
    Groupedfilters("Grouped filters", new GpuFilterEntity("Grouped filters", new GPUImageFilterGroup())),
    Saturation("Saturation", new GpuFilterEntity("Saturation", new GPUImageSaturationFilter(), 0.0f, 2.0f, 1.0f)),
    Exposure("Exposure", new GpuFilterEntity("Exposure", new GPUImageExposureFilter(), -10.0f, 10.0f, 0.0f)),
    /**
     * The third value may equal a bound: here it equals the first (0.0), while in the Monochrome
     * entry below it equals the second (1.0).
     */
    HighlightShadow("Highlight Shadow", new GpuFilterEntity("Highlight Shadow", new GPUImageHighlightShadowFilter(), 0.0f, 1.0f, 0.0f)),
    Monochrome("Monochrome", new GpuFilterEntity("Monochrome", new GPUImageMonochromeFilter(), 0.0f, 1.0f, 1.0f)),
    Opacity("Opacity", new GpuFilterEntity("Opacity", new GPUImageOpacityFilter(), 0.0f, 1.0f, 1.0f)),
    RGB("RGB", new GpuFilterEntity("RGB", new GPUImageRGBFilter(), 0.0f, 1.0f, 1.0f)),
    /**
     * The floats are not scaled to a common range; this entry uses 2000.0 to 8000.0 with 5000.0 in
     * between, so code that maps a control position onto these numbers has to use each entry's own
     * span.
     */
    WhiteBalance("White Balance", new GpuFilterEntity("White Balance", new GPUImageWhiteBalanceFilter(), 2000.0f, 8000.0f, 5000.0f)),
    Vignette("Vignette", new GpuFilterEntity("Vignette", new GPUImageVignetteFilter(), 0.0f, 1.0f, 0.3f)),
    ToneCurve("ToneCurve", new GpuFilterEntity("ToneCurve", new GPUImageToneCurveFilter())),
    Luminance("Luminance", new GpuFilterEntity("Luminance", new GPUImageLuminanceFilter())),
    LuminanceThreshold("Luminance Threshold", new GpuFilterEntity("Luminance Threshold", new GPUImageLuminanceThresholdFilter())),
    Lookup("Lookup", new GpuFilterEntity("Lookup", new GPUImageLookupFilter())),
    GaussianBlur("Gaussian Blur", new GpuFilterEntity("Gaussian Blur", new GPUImageGaussianBlurFilter(), 0.0f, 1.0f, 1.0f)),
    /**
     * A very narrow span, 0.0 to 0.06, with 0.03 midway; a control with coarse steps would reach
     * only a few distinct values here.
     */
    Crosshatch("Crosshatch", new GpuFilterEntity("Crosshatch", new GPUImageCrosshatchFilter(), 0.0f, 0.06f, 0.03f)),
    BoxBlur("Box Blur", new GpuFilterEntity("Box Blur", new GPUImageBoxBlurFilter())),
    CGAColorSpace("CGA Color Space", new GpuFilterEntity("CGA Color Space", new GPUImageCGAColorspaceFilter())),
    Dilation("Dilation", new GpuFilterEntity("Dilation", new GPUImageDilationFilter())),
    Kuwahara("Kuwahara", new GpuFilterEntity("Kuwahara", new GPUImageKuwaharaFilter())),
    RGBDilation("RGB Dilation", new GpuFilterEntity("RGB Dilation", new GPUImageRGBDilationFilter())),
    Sketch("Sketch", new GpuFilterEntity("Sketch", new GPUImageSketchFilter())),
    Toon("Toon", new GpuFilterEntity("Toon", new GPUImageToonFilter())),
    SmoothToon("Smooth Toon", new GpuFilterEntity("Smooth Toon", new GPUImageSmoothToonFilter())),
    Halftone("Halftone", new GpuFilterEntity("Halftone", new GPUImageHalftoneFilter())),
    BulgeDistortion("Bulge Distortion", new GpuFilterEntity("Bulge Distortion", new GPUImageBulgeDistortionFilter(), 0.0f, 1.0f, 0.25f)),
    GlassSphere("Glass Sphere", new GpuFilterEntity("Glass Sphere", new GPUImageGlassSphereFilter(), 0.0f, 1.0f, 0.25f)),
    /**
     * Another span centred on zero, -0.3 to 0.3, with 0.0 as its third value.
     */
    Haze("Haze", new GpuFilterEntity("Haze", new GPUImageHazeFilter(), -0.3f, 0.3f, 0.0f)),
    Laplacian("Laplacian", new GpuFilterEntity("Laplacian", new GPUImageLaplacianFilter())),
    NonMaximumSuppression("Non Maximum Suppression", new GpuFilterEntity("Non Maximum Suppression", new GPUImageNonMaximumSuppressionFilter())),
    SphereRefraction("Sphere Refraction", new GpuFilterEntity("Sphere Refraction", new GPUImageSphereRefractionFilter(), 0.0f, 1.0f, 0.25f)),
    Swirl("Swirl", new GpuFilterEntity("Swirl", new GPUImageSwirlFilter(), 0.0f, 2.0f, 1.0f)),
    WeakPixelInclusion("Weak Pixel Inclusion", new GpuFilterEntity("Weak Pixel Inclusion", new GPUImageWeakPixelInclusionFilter())),
    FalseColor("False Color", new GpuFilterEntity("False Color", new GPUImageFalseColorFilter())),
    ColorBalance("Color Balance", new GpuFilterEntity("Color Balance", new GPUImageColorBalanceFilter(), 0.0f, 1.0f, 0.0f)),
    /**
     * Like most entries built with only a label and a filter, this one carries no floats.
     */
    LevelsMin("Levels Min", new GpuFilterEntity("Levels Min", new GPUImageLevelsFilter())),
    /**
     * Span 0.0 to 15.0 with 8.0 as the third value, which lies just above the midpoint of 7.5.
     */
    BilateralBlur("Bilateral Blur", new GpuFilterEntity("Bilateral Blur", new GPUImageBilateralBlurFilter(), 0.0f, 15.0f, 8.0f)),
    ZoomBlur("Zoom Blur", new GpuFilterEntity("Zoom Blur", new GPUImageZoomBlurFilter())),
    Transform("Transform", new GpuFilterEntity("Transform", new GPUImageTransformFilter())),
    Solarize("Solarize", new GpuFilterEntity("Solarize", new GPUImageSolarizeFilter(), 0.0f, 1.0f, 0.5f)),
    /**
     * The semicolon closes the constant list; constants added later must go before it.
     */
    Vibrance("Vibrance", new GpuFilterEntity("Vibrance", new GPUImageVibranceFilter(), -1.2f, 1.2f, 0.0f));

    /**
     * Holds the first constructor argument; in every constant it is the same text as the label
     * given to that constant's entity.
     */
    private String type;
    /**
     * Set once per constant during class initialization and never reassigned, so it always refers
     * to the same entity and filter.
     */
    private GpuFilterEntity gpuFilterEntity;

    /**
     * Runs exactly once per constant, when the enum class initializes, so the entity passed in
     * here is the only one that constant will ever hold.
     */
    GpuImageFilterType(String type, GpuFilterEntity gpuFilterEntity) {
        this.type = type;
        this.gpuFilterEntity = gpuFilterEntity;
    }

    /**
     * Returns the shared entity itself, so every call for the same constant yields the same
     * object.
     */
    public GpuFilterEntity getGpuFilterEntity() {
        return gpuFilterEntity;
    }
}
