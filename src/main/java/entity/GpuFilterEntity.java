package entity;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One entry of the image editor's filter list: a display name and a GPUImage filter. Entries made
 * with a range are adjustable: their intensity runs from min to max and starts at the default.
 */
public class GpuFilterEntity {
    private String name;
    private GPUImageFilter filter;
    private float minIntensity;
    private float maxIntensity;
    private float defaultIntensity;
    private boolean adjustable;

    public GpuFilterEntity(String name, GPUImageFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    public GpuFilterEntity(String name, GPUImageFilter filter, float minIntensity, float maxIntensity, float defaultIntensity) {
        this(name, filter);
        this.minIntensity = minIntensity;
        this.maxIntensity = maxIntensity;
        this.defaultIntensity = defaultIntensity;
        this.adjustable = true;
    }

    public String getName() {
        return name;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public float getMinIntensity() {
        return minIntensity;
    }

    public float getMaxIntensity() {
        return maxIntensity;
    }

    public float getDefaultIntensity() {
        return defaultIntensity;
    }

    public boolean isAdjustable() {
        return adjustable;
    }
}
