/*
 * Loads an anchored adaptive Google Mobile Ads banner sized to a host layout or the screen, and
 * hands off to AdCenterManager's next native ad whenever a load throws or fails. loadAheadBanner
 * builds and loads an AdView on the main looper without attaching it to any layout. loadBanner
 * posts a BannerLoadTask through the container's message queue. That task attaches the view hidden
 * and shows it once the ad arrives. Both entry points reset the loaded and waitingForLoad flags
 * first, and the listeners set loaded when an outcome arrives; release and setContainer tear the
 * view down or detach it.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.vt.lib.adcenter.AdCenterManager;
import base.AdBannerBase;
import app.ads.log.AdCenterLog;

public class AdaptiveBannerAd extends AdBannerBase {
    /**
     * The single live banner view: each load destroys the previous one before replacing it, and
     * release nulls it.
     */
    AdView adView;
    private Activity activity;
    private LinearLayout container;
    private AdCenterManager.NativeLayoutListener callback;
    /**
     * Only ever cleared in this class: at the start of every load and again by each listener
     * outcome.
     */
    boolean waitingForLoad = false;//是否在等待广告加载完成
    /**
     * Set on success, on load failure, on a load exception, and when the loaded callback throws,
     * so it marks an outcome, not success.
     */
    boolean loaded = false;//是否加载完成，不管是否加载成功
    String adUnitId;
    /**
     * Passed to AdCenterManager.loadNextNativeAd so the fallback chain knows which placement to
     * fill next.
     */
    String placementId;

    public AdaptiveBannerAd(String adUnitId, String placementId) {
        this.adUnitId = adUnitId;
        this.placementId = placementId;
    }

    /**
     * 计算宽度
     */
    final AdSize computeAdSize() {
        // Returns null before any load has stored an activity; loadAheadBanner stops on a null
        // size.
        if (activity == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Prefers the container's measured width; a container not yet laid out reports 0, so the
        // full screen width in pixels is used instead.
        float adWidthPixels = container != null ? container.getWidth() : 0.0f;
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The adaptive size API takes dp, so pixels are divided by density: 1080 px at density
        // 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public AdCenterManager.NativeLayoutListener getCallback() {
        return callback;
    }

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * Preloads a banner without attaching it anywhere; the work is posted to the main looper so
     * view creation and loading run on the main thread even when called from elsewhere.
     */
    public void loadAheadBanner(Activity activity_) {
        //初始化广告变量
        waitingForLoad = false;
        loaded = false;
        activity = activity_;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdCenterLog.info("AdaptiveBannersAd  loadAheadBannerAd  start");

                if (activity_ == null) {
                    return;
                }
                // Destroying the earlier banner keeps only one AdView alive per instance.
                if (adView != null) {
                    adView.destroy();
                }
                adView = new AdView(activity_);
                adView.setAdUnitId(AdaptiveBannerAd.this.adUnitId);

                // Both outcomes here only update flags or hand off, and a successful preload is
                // neither attached nor reported to any callback.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A preloaded banner has no layout of its own, so the fallback gets no
                        // container and no callback.
                        AdCenterManager.getInstance().loadNextNativeAd(placementId, null, null);
                        AdCenterLog.info("AdaptiveBannersAd  loadAheadBannerAd  onAdFailedToLoad loadAdError=" + loadAdError.getMessage());
                        loaded = true;
                        if (waitingForLoad) {
                            waitingForLoad = false;
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        AdCenterLog.info("AdaptiveBannersAd  loadAheadBannerAd  onAdLoaded");
                        loaded = true;
                        if (waitingForLoad) {
                            waitingForLoad = false;
                        }
                    }
                });

                // On this path the container is often null, so computeAdSize falls back to the
                // screen width unless setContainer or an earlier loadBanner stored one.
                AdSize adSize = computeAdSize();
                if (activity_ == null || adSize == null) {
                    return;
                }
                adView.setAdSize(adSize);
                AdRequest adRequest = new AdRequest.Builder().build();
                if (adRequest == null) {
                    AdCenterLog.info("AdaptiveBannersAd  loadAheadBannerAd  adRequest is null");
                    loaded = true;
                    AdCenterManager.getInstance().loadNextNativeAd(placementId, AdaptiveBannerAd.this.container, null);
                    return;
                }
                // A synchronous exception from loadAd counts as an outcome: loaded is set and the
                // next ad is requested with the currently stored container.
                try {
                    adView.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    AdCenterLog.info("AdaptiveBannersAd  loadAheadBannerAd  loadAd exception = " + e.getLocalizedMessage());
                    loaded = true;
                    AdCenterManager.getInstance().loadNextNativeAd(placementId, AdaptiveBannerAd.this.container, null);
                }
            }
        });
    }

    /**
     * A null container throws at the post call, after the flags and fields are already updated.
     */
    public void loadBanner(Activity activity_, LinearLayout container_) {
        //初始化广告变量
        waitingForLoad = false;
        loaded = false;
        container = container_;
        activity = activity_;
        // The task captures the activity and container now, so a later setContainer does not
        // redirect this load.
        container.post(new BannerLoadTask(this, activity, container));
    }

    /**
     * Drops the activity, destroys the view, then empties and forgets the container; exceptions
     * from this teardown are logged rather than propagated.
     */
    public void release() {
        AdCenterLog.info("AdaptiveBannersAd  release");
        try {
            if (activity != null) {
                activity = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        } catch (Exception e) {
            AdCenterLog.info("AdaptiveBannersAd  release  e = " + e.getLocalizedMessage());
        }
    }

    public void setCallback(AdCenterManager.NativeLayoutListener callback) {
        this.callback = callback;
    }

    /**
     * Null detaches by clearing the current container's views and forgetting it; a non-null value
     * only replaces the reference and leaves the old container's views alone.
     */
    public void setContainer(LinearLayout container_) {
        if (container_ == null) {
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        } else {
            container = container_;
        }
    }

    /**
     * Holds the instance, activity and container as they were when loadBanner posted it; its
     * listener reports results against those captured values.
     */
    class BannerLoadTask implements Runnable {
        AdaptiveBannerAd outer;
        Activity activity;
        LinearLayout container;

        BannerLoadTask(AdaptiveBannerAd outer, Activity activity, LinearLayout container) {
            this.outer = outer;
            this.activity = activity;
            this.container = container;
        }

        @Override
        public void run() {
            AdCenterLog.info("AdaptiveBannersAd  loadBannerAd  start");

            // Stops if release ran before the posted task executed, since release nulls the
            // instance's activity.
            if (activity == null || outer.activity == null) {
                return;
            }

            if (outer.adView != null) {
                outer.adView.destroy();
            }
            outer.adView = new AdView(activity);
            outer.adView.setAdUnitId(adUnitId);
            BannerListener bannerListener = new BannerListener(this);
            outer.adView.setAdListener(bannerListener);

            // Whatever the container showed is replaced by the new banner view.
            container.removeAllViews();
            container.addView(outer.adView);

            AdSize adSize = outer.computeAdSize();
            outer.adView.setAdSize(adSize);

            // Kept GONE until onAdLoaded so an empty slot takes no space while loading or after a
            // failure.
            outer.adView.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder().build();
            if (adRequest == null) {
                AdCenterLog.info("AdaptiveBannersAd  loadBannerAd  adRequest is null");
                outer.loaded = true;
                AdCenterManager.getInstance().loadNextNativeAd(placementId, container, outer.getCallback());
                return;
            }
            try {
                outer.adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
                AdCenterLog.info("AdaptiveBannersAd  loadBannerAd  loadAd exception = " + e.getLocalizedMessage());
                outer.loaded = true;
                AdCenterManager.getInstance().loadNextNativeAd(placementId, container, outer.getCallback());
            }
        }

        class BannerListener extends AdListener {
            BannerLoadTask loadTask;

            BannerListener(BannerLoadTask loadTask) {
                super();
                this.loadTask = loadTask;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Checks the task's captured container, not the instance field that release
                // clears.
                if (container == null) {
                    return;
                }
                // The fallback reuses the same container and passes the stored callback along.
                AdCenterManager.getInstance().loadNextNativeAd(loadTask.outer.placementId, loadTask.container, loadTask.outer.getCallback());
                AdCenterLog.info("AdaptiveBannersAd  loadBannerAd  onAdFailedToLoad loadAdError=" + loadAdError.getMessage());
                loadTask.outer.loaded = true;
                if (loadTask.outer.waitingForLoad) {
                    loadTask.outer.waitingForLoad = false;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdCenterLog.info("AdaptiveBannersAd  loadBannerAd  onAdLoaded");
                try {
                    // adView is re-read from the instance, so after release it is null and the
                    // visibility change is skipped.
                    if (loadTask.outer.adView != null) {
                        loadTask.outer.adView.setVisibility(View.VISIBLE);
                    }
                    if (loadTask.outer.getCallback() != null) {
                        // Reports the container that now holds the visible banner.
                        loadTask.outer.getCallback().onNativeLayoutLoaded(container);
                    }
                    loaded = true;
                    if (loadTask.outer.waitingForLoad) {
                        loadTask.outer.waitingForLoad = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdCenterLog.info("AdaptiveBannersAd  loadBannerAd  onAdLoaded exception = " + e.getLocalizedMessage());
                    loadTask.outer.loaded = true;
                }
            }
        }
    }
}
