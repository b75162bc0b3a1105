package adbase;

/**
 * App branding the ad screens show around a full-screen native app-open ad.
 */
public interface AdInfoListener {
    int getBackgroundResId();

    int getIconResId();

    String getTitle();

    int getFrameBackgroundResId();
}
