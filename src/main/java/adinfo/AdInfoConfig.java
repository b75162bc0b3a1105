package adinfo;

import adbase.AdInfoListener;

/**
 * The app's branding for the ad screens: its icon and name. No background or frame is set (0).
 */
public class AdInfoConfig implements AdInfoListener {
    private int iconResId;
    private String appName;
    private int backgroundResId;
    private int frameBackgroundResId;

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public int getBackgroundResId() {
        return backgroundResId;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String getTitle() {
        return appName;
    }

    @Override
    public int getFrameBackgroundResId() {
        return frameBackgroundResId;
    }
}
