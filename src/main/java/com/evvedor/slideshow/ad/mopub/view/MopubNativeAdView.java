/*
 * Hosts a MoPub native ad inside a RelativeLayout. A loader is attached through
 * setMopubNativeAdLoader or loadAdWithListener, which install a listener that renders each loaded
 * NativeAd via AdapterHelper and adds it as a child view. loadAd then starts the attached loader,
 * so one of those setters must be called first. The height field, if positive when the ad arrives,
 * sets the child's height while its width fills the parent.
 */
package com.evvedor.slideshow.ad.mopub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ads.mopub.loader.MopubNativeAdLoader;
import com.evvedor.slideshow.util.DebugLog;

/**
 * Mopub原生广告
 */
public class MopubNativeAdView extends RelativeLayout {

	private MopubNativeAdLoader adLoader;
	/**
	 * Zero or negative means the ad view is added with default layout params; it is read only when
	 * an ad arrives, so it can be set after attaching the loader.
	 */
	private int height;
	
	public interface AdLoadListener{
		void onLoaded();
		void onFailed();
	}

	public MopubNativeAdView(Context context) {
		super(context);
	}

	public MopubNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MopubNativeAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void loadAd() {
		DebugLog.log("MopubNativeAdView  loadAd  start");
		// Without an attached loader this call does nothing.
		if (adLoader != null) {
			adLoader.load();
		}
	}
	
	/**
	 * Replaces any listener previously set on the loader. Results are also forwarded to the given
	 * listener, which may be null.
	 */
	public void loadAdWithListener(MopubNativeAdLoader adLoader,AdLoadListener listener){
		this.adLoader = adLoader;
		adLoader.setListener(new MopubNativeAdLoader.Listener() {
			@Override
			public void onLoaded(NativeAd nativeAd) {
				AdapterHelper adapterHelper = new AdapterHelper(SlideshowApplication.getAppContext(), 0, 3);
				View view = adapterHelper.getAdView(null, null, nativeAd, new ViewBinder.Builder(0).build());
				if(height > 0){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, height);
					// Each successful load adds another child; earlier ad views stay in place.
					addView(view,params);
				}else {
					addView(view);
				}
				// Exceptions thrown by the caller's callback are swallowed here so they do not
				// propagate into the loader.
				try {
					if(listener != null){
						listener.onLoaded();
					}
				}catch (Exception e){
				}
			}

			@Override
			public void onFailed() {
				try {
					if(listener != null){
						listener.onFailed();
					}
				}catch (Exception e){
				}
			}
		});
	}

	/**
	 * Renders ads the same way as loadAdWithListener but reports nothing outward, and failures are
	 * ignored.
	 */
	public void setMopubNativeAdLoader(MopubNativeAdLoader adLoader) {
		this.adLoader = adLoader;
		adLoader.setListener(new MopubNativeAdLoader.Listener() {

			@Override
			public void onLoaded(NativeAd nativeAd) {
				AdapterHelper adapterHelper = new AdapterHelper(SlideshowApplication.getAppContext(), 0, 3);
				View view = adapterHelper.getAdView(null, null, nativeAd, new ViewBinder.Builder(0).build());
				if(height > 0){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, height);
					addView(view,params);
				}else {
					addView(view);
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}
}
