package com.xinlan.imageeditlibrary.editimage.gpufliter;

import jp.co.cyberagent.android.gpuimage.filter.a0_2;
import jp.co.cyberagent.android.gpuimage.filter.a1_2;
import jp.co.cyberagent.android.gpuimage.filter.a_2;
import jp.co.cyberagent.android.gpuimage.filter.b0_2;
import jp.co.cyberagent.android.gpuimage.filter.b1_2;
import jp.co.cyberagent.android.gpuimage.filter.c0_2;
import jp.co.cyberagent.android.gpuimage.filter.c_2;
import jp.co.cyberagent.android.gpuimage.filter.d0_2;
import jp.co.cyberagent.android.gpuimage.filter.d_2;
import jp.co.cyberagent.android.gpuimage.filter.e0_2;
import jp.co.cyberagent.android.gpuimage.filter.e_2;
import jp.co.cyberagent.android.gpuimage.filter.f0_2;
import jp.co.cyberagent.android.gpuimage.filter.f1_2;
import jp.co.cyberagent.android.gpuimage.filter.f_2;
import jp.co.cyberagent.android.gpuimage.filter.g0_2;
import jp.co.cyberagent.android.gpuimage.filter.g1_2;
import jp.co.cyberagent.android.gpuimage.filter.g_2;
import jp.co.cyberagent.android.gpuimage.filter.h0_2;
import jp.co.cyberagent.android.gpuimage.filter.h1_2;
import jp.co.cyberagent.android.gpuimage.filter.h_2;
import jp.co.cyberagent.android.gpuimage.filter.i0_2;
import jp.co.cyberagent.android.gpuimage.filter.i1_2;
import jp.co.cyberagent.android.gpuimage.filter.i_2;
import jp.co.cyberagent.android.gpuimage.filter.j0_2;
import jp.co.cyberagent.android.gpuimage.filter.j1_2;
import jp.co.cyberagent.android.gpuimage.filter.k0_2;
import jp.co.cyberagent.android.gpuimage.filter.k_2;
import jp.co.cyberagent.android.gpuimage.filter.l0_2;
import jp.co.cyberagent.android.gpuimage.filter.l_2;
import jp.co.cyberagent.android.gpuimage.filter.m0_2;
import jp.co.cyberagent.android.gpuimage.filter.m_2;
import jp.co.cyberagent.android.gpuimage.filter.n0_2;
import jp.co.cyberagent.android.gpuimage.filter.o0_2;
import jp.co.cyberagent.android.gpuimage.filter.o_2;
import jp.co.cyberagent.android.gpuimage.filter.p0_2;
import jp.co.cyberagent.android.gpuimage.filter.p_2;
import jp.co.cyberagent.android.gpuimage.filter.q0_2;
import jp.co.cyberagent.android.gpuimage.filter.q_2;
import jp.co.cyberagent.android.gpuimage.filter.r0_2;
import jp.co.cyberagent.android.gpuimage.filter.s0_2;
import jp.co.cyberagent.android.gpuimage.filter.s_2;
import jp.co.cyberagent.android.gpuimage.filter.t0_2;
import jp.co.cyberagent.android.gpuimage.filter.t_2;
import jp.co.cyberagent.android.gpuimage.filter.u_2;
import jp.co.cyberagent.android.gpuimage.filter.v0_2;
import jp.co.cyberagent.android.gpuimage.filter.v_2;
import jp.co.cyberagent.android.gpuimage.filter.w0_2;
import jp.co.cyberagent.android.gpuimage.filter.w_2;
import jp.co.cyberagent.android.gpuimage.filter.x0_2;
import jp.co.cyberagent.android.gpuimage.filter.x_2;
import jp.co.cyberagent.android.gpuimage.filter.y0_2;
import jp.co.cyberagent.android.gpuimage.filter.y_2;
import jp.co.cyberagent.android.gpuimage.filter.z0_2;
import jp.co.cyberagent.android.gpuimage.filter.z_2;

import entity.GpuFilterEntity;

/**
 * Every constant and its filter object are built together the first time any constant of this enum
 * is used, so all 55 filters are created at once rather than on demand. Declaration order fixes
 * ordinal() and the order of values(), and moving an entry shifts both.
 */
public enum GpuImageFilterType {
    /**
     * In every entry the label given to the enum and the name given to the entity are the same
     * text. Change both together when renaming.
     */
    Origin("Origin", new GpuFilterEntity("Origin", new k_2())),
    /**
     * In each entry that passes three numbers, the third lies between the first two. For example,
     * Brightness takes -1.0 and 1.0 with 0.0, and White Balance takes 2000 and 8000 with 5000. New
     * entries should keep that shape. Contrast uses the same filter class as Origin but gets its
     * own separate instance.
     */
    Contrast("Contrast", new GpuFilterEntity("Contrast", new k_2(), 0.0f, 4.0f, 1.0f)),
    Invert("Invert", new GpuFilterEntity("Invert", new i_2())),
    Pixelation("Pixelation", new GpuFilterEntity("Pixelation", new k0_2())),
    Hue("Hue", new GpuFilterEntity("Hue", new a0_2())),
    Gamma("Gamma", new GpuFilterEntity("Gamma", new t_2(), 0.0f, 3.0f, 1.0f)),
    Brightness("Brightness", new GpuFilterEntity("Brightness", new e_2(), -1.0f, 1.0f, 0.0f)),
    Sepia("Sepia", new GpuFilterEntity("Sepia", new p0_2())),
    Grayscale("Grayscale", new GpuFilterEntity("Grayscale", new w_2())),
    Sharpness("Sharpness", new GpuFilterEntity("Sharpness", new q0_2(), -4.0f, 4.0f, 0.0f)),
    SobelEdgeDetection("Sobel Edge Detection", new GpuFilterEntity("Sobel Edge Detection", new t0_2())),
    ThresholdEdgeDetection("Threshold Edge Detection", new GpuFilterEntity("Threshold Edge Detection", new y0_2())),
    Convolution3x3("Convolution3x3", new GpuFilterEntity("Convolution3x3", new a_2())),
    Emboss("Emboss", new GpuFilterEntity("Emboss", new o_2(), 0.0f, 4.0f, 1.0f)),
    Posterize("Posterize", new GpuFilterEntity("Posterize", new l0_2(), 1.0f, 256.0f, 10.0f)),
    Groupedfilters("Grouped filters", new GpuFilterEntity("Grouped filters", new s_2())),
    Saturation("Saturation", new GpuFilterEntity("Saturation", new o0_2(), 0.0f, 2.0f, 1.0f)),
    Exposure("Exposure", new GpuFilterEntity("Exposure", new p_2(), -10.0f, 10.0f, 0.0f)),
    HighlightShadow("Highlight Shadow", new GpuFilterEntity("Highlight Shadow", new z_2(), 0.0f, 1.0f, 0.0f)),
    Monochrome("Monochrome", new GpuFilterEntity("Monochrome", new h0_2(), 0.0f, 1.0f, 1.0f)),
    Opacity("Opacity", new GpuFilterEntity("Opacity", new j0_2(), 0.0f, 1.0f, 1.0f)),
    RGB("RGB", new GpuFilterEntity("RGB", new n0_2(), 0.0f, 1.0f, 1.0f)),
    WhiteBalance("White Balance", new GpuFilterEntity("White Balance", new i1_2(), 2000.0f, 8000.0f, 5000.0f)),
    Vignette("Vignette", new GpuFilterEntity("Vignette", new g1_2(), 0.0f, 1.0f, 0.3f)),
    ToneCurve("ToneCurve", new GpuFilterEntity("ToneCurve", new z0_2())),
    Luminance("Luminance", new GpuFilterEntity("Luminance", new f0_2())),
    LuminanceThreshold("Luminance Threshold", new GpuFilterEntity("Luminance Threshold", new g0_2())),
    Lookup("Lookup", new GpuFilterEntity("Lookup", new e0_2())),
    GaussianBlur("Gaussian Blur", new GpuFilterEntity("Gaussian Blur", new u_2(), 0.0f, 1.0f, 1.0f)),
    Crosshatch("Crosshatch", new GpuFilterEntity("Crosshatch", new l_2(), 0.0f, 0.06f, 0.03f)),
    BoxBlur("Box Blur", new GpuFilterEntity("Box Blur", new d_2())),
    CGAColorSpace("CGA Color Space", new GpuFilterEntity("CGA Color Space", new g_2())),
    Dilation("Dilation", new GpuFilterEntity("Dilation", new m_2())),
    Kuwahara("Kuwahara", new GpuFilterEntity("Kuwahara", new b0_2())),
    RGBDilation("RGB Dilation", new GpuFilterEntity("RGB Dilation", new m0_2())),
    Sketch("Sketch", new GpuFilterEntity("Sketch", new r0_2())),
    Toon("Toon", new GpuFilterEntity("Toon", new a1_2())),
    SmoothToon("Smooth Toon", new GpuFilterEntity("Smooth Toon", new s0_2())),
    Halftone("Halftone", new GpuFilterEntity("Halftone", new x_2())),
    BulgeDistortion("Bulge Distortion", new GpuFilterEntity("Bulge Distortion", new f_2(), 0.0f, 1.0f, 0.25f)),
    GlassSphere("Glass Sphere", new GpuFilterEntity("Glass Sphere", new v_2(), 0.0f, 1.0f, 0.25f)),
    Haze("Haze", new GpuFilterEntity("Haze", new y_2(), -0.3f, 0.3f, 0.0f)),
    Laplacian("Laplacian", new GpuFilterEntity("Laplacian", new c0_2())),
    NonMaximumSuppression("Non Maximum Suppression", new GpuFilterEntity("Non Maximum Suppression", new i0_2())),
    SphereRefraction("Sphere Refraction", new GpuFilterEntity("Sphere Refraction", new w0_2(), 0.0f, 1.0f, 0.25f)),
    Swirl("Swirl", new GpuFilterEntity("Swirl", new x0_2(), 0.0f, 2.0f, 1.0f)),
    WeakPixelInclusion("Weak Pixel Inclusion", new GpuFilterEntity("Weak Pixel Inclusion", new h1_2())),
    FalseColor("False Color", new GpuFilterEntity("False Color", new q_2())),
    ColorBalance("Color Balance", new GpuFilterEntity("Color Balance", new h_2(), 0.0f, 1.0f, 0.0f)),
    LevelsMin("Levels Min", new GpuFilterEntity("Levels Min", new d0_2())),
    BilateralBlur("Bilateral Blur", new GpuFilterEntity("Bilateral Blur", new c_2(), 0.0f, 15.0f, 8.0f)),
    ZoomBlur("Zoom Blur", new GpuFilterEntity("Zoom Blur", new j1_2())),
    Transform("Transform", new GpuFilterEntity("Transform", new b1_2())),
    Solarize("Solarize", new GpuFilterEntity("Solarize", new v0_2(), 0.0f, 1.0f, 0.5f)),
    Vibrance("Vibrance", new GpuFilterEntity("Vibrance", new f1_2(), -1.2f, 1.2f, 0.0f));

    private String type;
    private GpuFilterEntity gpuFilterEntity;

    /**
     * Both fields are assigned only here and never reassigned anywhere in this enum. Each constant
     * keeps the one entity it was built with.
     */
    GpuImageFilterType(String type, GpuFilterEntity gpuFilterEntity) {
        this.type = type;
        this.gpuFilterEntity = gpuFilterEntity;
    }

    /**
     * The same entity object comes back on every call for the life of the process. Any change a
     * caller makes to it is seen by every later user of this constant.
     */
    public GpuFilterEntity getGpuFilterEntity() {
        return gpuFilterEntity;
    }
}
