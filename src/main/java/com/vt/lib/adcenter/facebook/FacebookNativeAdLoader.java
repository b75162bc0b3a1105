/*
 * Loads a Facebook Audience Network native ad by trying queued placement ids in order. loadNextAd
 * takes the next id, destroys any earlier ad and starts a load; on success renderAd builds the
 * view, and on error the next id is tried, or, once the queue is empty,
 * AdCenterManager.loadNextNativeAd takes over. renderAd attaches nothing itself: it hands the view
 * to LocalNativeAdListener, then fires the base callback.
 */
package com.vt.lib.adcenter.facebook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.R;
import com.vt.lib.adcenter.base.BaseAdLoader;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookNativeAdLoader extends BaseAdLoader {

    private NativeAd mFacebookNative;
    private List<String> mIdList=new ArrayList<>();
    /**
     * mLoadIdList is the queue loadNextAd consumes from the front; nothing adds to it after
     * construction, so once every id has been tried, loadNextAd and reload return without loading.
     */
    private List<String> mLoadIdList=new ArrayList<>();
    private String currentAdId;
    /**
     * While isTimeOut is true the next load result is dropped and the flag cleared; loadNextAd
     * resets both flags at the start of every request.
     */
    private boolean isTimeOut=false;
    private boolean isLoadFinish=false;

    /**
     * Example: ids a and b are queued as a then b; the first loadNextAd requests a, and an error
     * on a starts a request for b.
     */
    public FacebookNativeAdLoader( String... ids) {
        mIdList.addAll(Arrays.asList(ids));
        mLoadIdList.addAll(mIdList);
    }

    /**
     * unregisterView runs first so the ad is released from any view it was bound to earlier;
     * getLayout() serves only as the parent for layout params, since attachToRoot is false.
     */
    private void renderAd(NativeAd nativeAd){
        nativeAd.unregisterView();

        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(AdCenterManager.getInstance().getApplication()).
                inflate(R.layout.f, getLayout(), false);
        MediaView nativeAdIcon=adView.findViewById(R.id.l);
        TextView title=adView.findViewById(R.id.o);
        MediaView nativeAdMedia=adView.findViewById(R.id.m);
        TextView nativeAdSocialContext=adView.findViewById(R.id.n);
        Button nativeAdCallToAction=adView.findViewById(R.id.k);

        title.setText(nativeAd.getAdvertiserName());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdSocialContext.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);

        // Registering the ad view and the clickable view with the ad object for tracking
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
        // The listener gets the view before the callback fires, so a host that adds it in
        // onViewReady, like FacebookNativeAdView, shows it by the time onAdLoaded runs.
        if(localNativeAdListener!=null){
            localNativeAdListener.onViewReady(adView);
        }
        if(getCallback()!=null){
            getCallback().onAdLoaded(getLayout());
        }

    }


    public void clearNativeAd(){
        if(mFacebookNative!=null) {
            AdCenterLog.info("facebook native clearNativeAd");
            mFacebookNative.destroy();
            mFacebookNative = null;
        }
    }

    public void loadNextAd(){
        isTimeOut=false;
        isLoadFinish=false;
        if(CollectionUtils.isEmpty(mLoadIdList)){
           return;
        }
        // remove(0) means ids are tried in the order given to the constructor.
        currentAdId=mLoadIdList.remove(0);
        clearNativeAd();
        mFacebookNative = new NativeAd(AdCenterManager.getInstance().getApplication().getApplicationContext(),currentAdId);

        NativeAdListener listener=new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdCenterLog.info("facebook native onAdFailedToLoad isTimeOut="+isTimeOut+",nativeErrorCode="+adError.getErrorMessage());
                isLoadFinish=true;
                if(isTimeOut){
                    isTimeOut=false;
                    return;
                }
                //analytics
                EventTracker.getInstance().trackEvent("nativeAd",
                        currentAdId,
                        String.valueOf(adError.getErrorCode()), "facebook");
                //轮询广告ID
                if(CollectionUtils.isEmpty(mLoadIdList)){
                    // With no ids left, the request passes to AdCenterManager with this loader's
                    // type, layout and callback; otherwise the next id is tried at once.
                    AdCenterManager.getInstance().loadNextNativeAd(getType(),getLayout(),getCallback());
                }else{
                    loadNextAd();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdCenterLog.info("facebook native onAdLoaded isTimeOut="+isTimeOut+",currentAdId="+currentAdId);
                isLoadFinish=true;
                if(isTimeOut){
                    isTimeOut=false;
                    return;
                }
                renderAd(mFacebookNative);
                EventTracker.getInstance().trackError("nativeAd",
                        currentAdId,
                        "facebook");
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventTracker.getInstance().trackScreen("nativeAd",currentAdId, "facebook");

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        AdCenterLog.info("facebook native start load currentAdId="+currentAdId);
        mFacebookNative.loadAd(mFacebookNative.buildLoadAdConfig().withAdListener(listener).build());

    }
    public interface LocalNativeAdListener{
        void onViewReady(View view);
    }

    private FacebookNativeAdLoader.LocalNativeAdListener localNativeAdListener;

    public void setLocalNativeAdListener(FacebookNativeAdLoader.LocalNativeAdListener localNativeAdListener) {
        this.localNativeAdListener = localNativeAdListener;
    }

    public void reload() {
        loadNextAd();
    }

}
