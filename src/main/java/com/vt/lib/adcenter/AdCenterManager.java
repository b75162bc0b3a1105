/*
 * Central singleton that keeps the ad configuration and routes loading and showing across the
 * AdMob, AppLovin and Facebook wrappers, plus UMP consent. A JSON config read by applyRewardConfig
 * fills a launch waterfall, native layout definitions and eleven rewarded slots. Each slot keeps a
 * per-type config map, a working list with an index, a cache of loaded entities and its own SDK
 * callback. A load walks a slot's list from index 0, and a failure moves on through the slot's
 * loadNext method. A success caches the entity under its rewarded type until a show method takes
 * it. Native layouts go through buildNativeLoaders and then the loadNative methods, launch ads
 * through startInterOrOpenAds under a timeout, and most loads need the application from initAdMob
 * and the main activity recorded by registerLifecycleCallbacks.
 */
package com.vt.lib.adcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.vt.lib.adcenter.activity.AppOpenNativeActivity;
import com.vt.lib.adcenter.activity.InterstitialNativeActivity;
import com.vt.lib.adcenter.admob.AppopenNativeAdLoader;
import com.vt.lib.adcenter.admob.InterstitialNativeAdLoader;
import com.vt.lib.adcenter.admob.NativeAdLoader;
import com.vt.lib.adcenter.applovin.ApplovinNativeAdLoader;
import com.vt.lib.adcenter.base.BaseAdLoader;
import com.vt.lib.adcenter.entity.AdCenterDataEntity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;
import com.vt.lib.adcenter.entity.AdmobInterstitialAdEntity;
import com.vt.lib.adcenter.entity.AdmobInterstitialNativeAdEntity;
import com.vt.lib.adcenter.entity.AdmobNormalInterstitialAdEntity;
import com.vt.lib.adcenter.entity.ApplovinInterstitialAdEntity;
import com.vt.lib.adcenter.entity.ApplovinRewardedAdEntity;
import com.vt.lib.adcenter.entity.FacebookAdEntity;
import com.vt.lib.adcenter.entity.NativeEntity;
import com.vt.lib.adcenter.entity.RewardEntity;
import com.vt.lib.adcenter.enumeration.PlatformType;
import com.vt.lib.adcenter.facebook.FacebookNativeAdLoader;
import com.vt.lib.adcenter.view.ApplovinNativeAdView;
import com.vt.lib.adcenter.view.CustomBannerNativeAdView;
import com.vt.lib.adcenter.view.CustomBigNativeAdView;
import com.vt.lib.adcenter.view.FacebookNativeAdView;
import com.vt.lib.adcenter.view.MVMBigNativeAdView;
import com.vt.lib.adcenter.view.MVMMainNativeAdView;
import com.vt.lib.adcenter.view.MVMSmallNativeAdView;
import com.vt.lib.adcenter.view.MVMTempNativeAdView;
import com.vt.lib.adcenter.view.NativeAdView;

import app.ads.AdaptiveBannerAd;
import app.ads.NormalInterstitialManager;
import app.ads.InterstitialAdManager;
import app.ads.InterstitialAdManager2;
import app.ads.InterstitialAdController;
import app.ads.InterstitialAdManager3;
import app.ads.AdmobInterstitialManager2;
import app.ads.AdmobInterstitialPreloader;
import app.ads.InterstitialManager;
import app.ads.AdmobInterstitialPreloader2;
import app.ads.AdmobInterstitialManager3;
import app.ads.AdmobInterstitialController;
import app.ads.RewardedInterstitialIndependAdManager;
import app.ads.RewardedInterstitialAdManager;
import app.ads.RewardedInterstitialManager;
import app.ads.RewardedInterstitialAdManager2;
import app.ads.RewardedInterstitialAdLoader;
import app.ads.RewardedInterstitialAdManager3;
import app.ads.RewardedInterstitialAdManager4;
import app.ads.RewardedInterstitialAdManagerV2;
import app.ads.AdmobRewardedInterstitialManager;
import app.ads.RewardedInterstitialManager2;
import app.ads.StandardRewardedInterstitialManager;
import app.ads.RewardedAdManager3;
import app.ads.RewardedAdManager4;
import app.ads.RewardedAdManagerV2;
import app.ads.RewardedAdManager5;
import app.ads.SimpleRewardedAdManager;
import app.ads.RewardedAdManagerPrimary;
import app.ads.RewardedAdManagerSecondary;
import app.ads.AdmobRewardLoader;
import app.ads.AdmobRewardManager;
import app.ads.RewardedAdManager;
import app.ads.RewardedAdManager2;
import app.ads.AppOpenAdsManager;
import app.ads.InterstitialOpenAdManager;

import ads.applovin.interstitial.ApplovinBannerAd;
import ads.applovin.interstitial.ApplovinInterstitialCacheLoader;
import ads.applovin.interstitial.ApplovinInterstitialAdLoader;
import ads.applovin.interstitial.ApplovinInterstitialManager;
import ads.applovin.interstitial.ApplovinInterstitialLoader;
import ads.applovin.interstitial.ApplovinInterstitialController;
import ads.applovin.interstitial.ApplovinInterstitialPresenter;
import ads.applovin.interstitial.AppLovinInterstitialManager;
import ads.applovin.interstitial.AppLovinInterstitialLoader;
import ads.applovin.interstitial.AppLovinInterstitialController;
import ads.applovin.interstitial.AppLovinInterstitialHelper;
import ads.applovin.interstitial.ApplovinInterstitialAd;
import ads.applovin.interstitial.ApplovinInterstitialOpenAd;
import ads.applovin.interstitial.ApplovinMrecAd;
import ads.applovin.interstitial.ApplovinRewardedAdManagerV2;
import ads.applovin.interstitial.ApplovinRewardedAdManagerV1;
import ads.applovin.interstitial.ApplovinRewardedAdManagerV3;
import ads.applovin.interstitial.RewardedAdController;
import ads.applovin.interstitial.RewardedAdControllerTwo;
import ads.applovin.interstitial.RewardedAdPresenter;
import ads.applovin.interstitial.RewardedAdController2;
import ads.applovin.interstitial.RewardedAdControllerThree;
import ads.applovin.interstitial.RewardedAdLoader;
import ads.applovin.interstitial.ApplovinRewardedAdLoader;
import ads.applovin.interstitial.ApplovinRewardedAdFallbackLoader;

import base.AdBannerBase;
import adbase.AdInfoListener;
import callback.AdShowCallback;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCenterManager {
    /**
     * Published once by getInstance under double-checked locking. Volatile makes a thread that
     * skips the lock see the fully built object rather than a partly built one.
     */
    private static volatile AdCenterManager instance;

    /**
     * Set only by initAdMob. Manager setups, app-open ids, native views and dpToPx all read it, so
     * initAdMob has to run before any load, or these paths fail on a null application.
     */
    private Application application;

    /**
     * Working waterfall of the generic slot. fillRewardedList copies one type's entries here from
     * rewardedAdsMap, and rewardedIndex points at the entry being loaded. Example: with entries
     * [x, y, z] and index 1, the next load uses y.
     */
    private List<AdEntity> rewardedAdList = new ArrayList<>();
    private int rewardedIndex = 0;
    /**
     * Loaded generic entities keyed by rewarded type. takeRewardedAd removes an entry when it is
     * shown, so one load serves at most one show, and a second load of the same type overwrites
     * the first.
     */
    private Map<String, AdEntity> rewardedCache = new HashMap<>();
    /**
     * Loaders built by buildNativeLoaders, keyed by native type and in config order. The same
     * loader objects are reused by every fill of that type, so state set on them, such as a
     * lowered style type, carries over to later fills.
     */
    private Map<String, List<AdBannerBase>> nativeLoaders = new HashMap<>();
    /**
     * For each native type, the loaders not yet tried in the current fill. Each fill stores a
     * fresh copy without its first loader, and loadNextNativeAd takes from the front. Example:
     * loaders [A, B, C] start A and leave [B, C] pending.
     */
    private Map<String, List<AdBannerBase>> nativeLoadersPending = new HashMap<>();
    /**
     * Receives the generic slot's events. It is set by setRewardedListener and may stay null, so
     * every call on it is guarded.
     */
    private RewardedListener rewardedListener;
    /**
     * Native definitions from the last non-empty config. Nothing turns them into loaders until
     * buildNativeLoaders runs.
     */
    private List<NativeEntity> nativeEntities = new ArrayList<>();
    private boolean initialized = false;
    /**
     * The last created activity whose class name contains MainActivity, HomeActivity or
     * SplashActivity. Every rewarded and launch load returns early while it is null. It is also
     * the activity for SDK loads and banners and the host that starts InterstitialNativeActivity
     * and AppOpenNativeActivity.
     */
    private Activity mainActivity;
    /**
     * Only stored here and handed out through getAdInfoListener. This class never calls it.
     */
    private AdInfoListener adInfoListener;
    private boolean appOpenAdsPending = false;
    private boolean loadingAds = false;
    /**
     * Returned by getTimeAdShowLimit. No method here changes it from 7.
     */
    private long timeAdShowLimit = 7L;
    /**
     * Callback of the current launch flow. startInterOrOpenAds stores it, and it is handed to the
     * open-ad managers as their close listener. The timeout and invokeOpenAdsCallback report
     * through it, and resetInterstitial clears it.
     */
    private AppOpenAdsManager.AppOpenAdsCallback openAdsCallback;
    private Map<String, List<Object>> nativeObjectCache = new HashMap<>();
    private Map<String, List<Object>> nativeObjectCacheAlt = new HashMap<>();
    private List<NativeEntity> nativeEntitiesAlt = new ArrayList<>();
    /**
     * The last ad loaded from an OPENADS_NATIVE entry. It is kept even when onAppOpenNativeLoaded
     * decides not to show it, and getAppOpenNativeAd exposes it.
     */
    private NativeAd appOpenNativeAd;
    private long openAdsTimeout = 15L;
    private long openAdsLimit = 20L;
    /**
     * Config map of the generic slot: for each rewarded type, the ordered waterfall parsed from
     * the config. initRewardedAd replaces it wholesale, and fillRewardedList copies one type out
     * of it.
     */
    private Map<String, List<AdEntity>> rewardedAdsMap = new HashMap<>();
    /**
     * Preloaded AdMob native ads, keyed by native type followed directly by ad id. takeNativeAd
     * removes an entry when a view uses it, so each preloaded ad fills one view.
     */
    private Map<String, NativeAd> nativeAdCache = new HashMap<>();
    /**
     * Independ slot state, with its own map, list, index and cache, so loading one slot never
     * moves another slot's index. Its managers are RewardedAdManager3,
     * RewardedInterstitialIndependAdManager, NormalInterstitialManager,
     * ApplovinInterstitialCacheLoader and ApplovinRewardedAdManagerV2.
     */
    private Map<String, List<AdEntity>> rewardedIndependMap = new HashMap<>();
    private List<AdEntity> rewardedIndependList = new ArrayList<>();
    private int rewardedIndependIndex = 0;
    private Map<String, AdEntity> rewardedIndependCache = new HashMap<>();

    /**
     * Standard slot state. It is loaded by RewardedAdManager2,
     * StandardRewardedInterstitialManager, AdmobInterstitialController, ApplovinInterstitialAd,
     * ApplovinRewardedAdFallbackLoader and, for ADMOB_INTER_NATIVE entries, an
     * InterstitialNativeAdLoader.
     */
    private Map<String, List<AdEntity>> rewardedStandardMap = new HashMap<>();
    private List<AdEntity> rewardedStandardList = new ArrayList<>();
    private int rewardedStandardIndex = 0;
    private Map<String, AdEntity> rewardedStandardCache = new HashMap<>();

    /**
     * Solid slot state. It is loaded by RewardedAdManagerV2, RewardedInterstitialManager,
     * InterstitialAdManager2, ApplovinInterstitialManager and ApplovinRewardedAdManagerV3.
     */
    private Map<String, List<AdEntity>> rewardedSolidMap = new HashMap<>();
    private List<AdEntity> rewardedSolidList = new ArrayList<>();
    private int rewardedSolidIndex = 0;
    private Map<String, AdEntity> rewardedSolidCache = new HashMap<>();

    /**
     * Specific slot state. It is loaded by RewardedAdManager5, RewardedInterstitialAdManager2,
     * InterstitialAdController, ApplovinInterstitialLoader, RewardedAdController and, for
     * ADMOB_INTER_NATIVE entries, an InterstitialNativeAdLoader.
     */
    private Map<String, List<AdEntity>> rewardedSpecificMap = new HashMap<>();
    private List<AdEntity> rewardedSpecificList = new ArrayList<>();
    private int rewardedSpecificIndex = 0;
    private Map<String, AdEntity> rewardedSpecificCache = new HashMap<>();

    /**
     * Spone slot state. It is loaded by RewardedAdManagerSecondary,
     * RewardedInterstitialAdManager4, AdmobInterstitialPreloader, AppLovinInterstitialManager,
     * RewardedAdController2 and interstitial native loads.
     */
    private Map<String, List<AdEntity>> rewardedSponeMap = new HashMap<>();
    private List<AdEntity> rewardedSponeList = new ArrayList<>();
    private int rewardedSponeIndex = 0;
    private Map<String, AdEntity> rewardedSponeCache = new HashMap<>();

    /**
     * Sptwo slot state. It is loaded by RewardedAdManager, RewardedInterstitialManager2,
     * AdmobInterstitialManager3, AppLovinInterstitialHelper, ApplovinRewardedAdLoader and
     * interstitial native loads.
     */
    private Map<String, List<AdEntity>> rewardedSptwoMap = new HashMap<>();
    private List<AdEntity> rewardedSptwoList = new ArrayList<>();
    private int rewardedSptwoIndex = 0;
    private Map<String, AdEntity> rewardedSptwoCache = new HashMap<>();

    /**
     * Spthree slot state. It is loaded by AdmobRewardManager, AdmobRewardedInterstitialManager,
     * AdmobInterstitialPreloader2, AppLovinInterstitialController, RewardedAdLoader and
     * interstitial native loads.
     */
    private Map<String, List<AdEntity>> rewardedSpthreeMap = new HashMap<>();
    private List<AdEntity> rewardedSpthreeList = new ArrayList<>();
    private int rewardedSpthreeIndex = 0;
    private Map<String, AdEntity> rewardedSpthreeCache = new HashMap<>();

    /**
     * Spfour slot state. It is loaded by RewardedAdManagerPrimary, RewardedInterstitialAdManager3,
     * AdmobInterstitialManager2, ApplovinInterstitialPresenter, RewardedAdPresenter and
     * interstitial native loads.
     */
    private Map<String, List<AdEntity>> rewardedSpfourMap = new HashMap<>();
    private List<AdEntity> rewardedSpfourList = new ArrayList<>();
    private int rewardedSpfourIndex = 0;
    private Map<String, AdEntity> rewardedSpfourCache = new HashMap<>();

    /**
     * Spfive slot state. It is loaded by SimpleRewardedAdManager, RewardedInterstitialAdLoader,
     * InterstitialAdManager3, ApplovinInterstitialController and RewardedAdControllerTwo; this
     * slot has no interstitial native branch.
     */
    private Map<String, List<AdEntity>> rewardedSpfiveMap = new HashMap<>();
    private List<AdEntity> rewardedSpfiveList = new ArrayList<>();
    private int rewardedSpfiveIndex = 0;
    private Map<String, AdEntity> rewardedSpfiveCache = new HashMap<>();

    /**
     * Spsix slot state. It is loaded by AdmobRewardLoader, RewardedInterstitialAdManagerV2,
     * InterstitialManager, AppLovinInterstitialLoader and RewardedAdControllerThree.
     */
    private Map<String, List<AdEntity>> rewardedSpsixMap = new HashMap<>();
    private List<AdEntity> rewardedSpsixList = new ArrayList<>();
    private int rewardedSpsixIndex = 0;
    private Map<String, AdEntity> rewardedSpsixCache = new HashMap<>();

    /**
     * One listener per slot. Each slot callback below forwards to its own field, and each call is
     * guarded because any of these may be null.
     */
    private RewardedSolidListener rewardedSolidListener;
    private RewardedStandardListener rewardedStandardListener;
    /** The Standard type whose ad is taken for a show and not closed yet; null otherwise. */
    private String rewardedStandardShowingType;
    private RewardedIndependListener rewardedIndependListener;
    private RewardedSpecificListener rewardedSpecificListener;
    private RewardedSponeListener rewardedSponeListener;
    private RewardedSptwoListener rewardedSptwoListener;
    private RewardedSpthreeListener rewardedSpthreeListener;
    private RewardedSpfourListener rewardedSpfourListener;
    private RewardedSpfiveListener rewardedSpfiveListener;
    private RewardedSpsixListener rewardedSpsixListener;

    /**
     * Launch waterfall of OPENADS, ADMOB, APPLOVIN and OPENADS_NATIVE entries. It is final and
     * refilled in place by initInterstitialAd, so every path reads the same list object.
     */
    private final List<AdEntity> interstitialList = new ArrayList<>();
    /**
     * Position in interstitialList. startInterOrOpenAds, the ON_STOP observer and the launch
     * timeout set it back to 0; only incrementInterstitialIndex moves it forward, which
     * loadNextInterstitial calls after its bound check.
     */
    private int currentInterstitialIndex = 0;
    /**
     * Set by the process ON_CREATE event and cleared by the first ON_START after it. This
     * separates the cold start from later returns to the foreground.
     */
    private boolean appCreated = false;
    /**
     * Keeps a second call of initInterstitialAd from adding the process observer again, which
     * would otherwise double every lifecycle reaction.
     */
    private boolean lifecycleObserverAdded = false;
    /**
     * True while an open ad is on screen. The launch timeout does nothing while it is set, and
     * onAppOpenNativeLoaded refuses to start another ad.
     */
    private boolean openAdShowing = false;
    /**
     * A VIP user gets no ON_START handling from the process observer. Loads and shows in this
     * class do not read this flag.
     */
    private boolean vip = false;
    /**
     * While true, a freshly loaded app-open native ad is stored but not shown.
     */
    private boolean inMain = false;
    /**
     * Set on each process ON_STOP and never set back to false in this class, so isHotIn reports
     * true from the first background onwards.
     */
    private boolean appBackgrounded = false;
    /**
     * Whether the current return to the foreground already showed an ad. Each ON_STOP clears it,
     * and onAppOpenNativeLoaded sets it on a hot start, which allows one such ad per return.
     */
    private boolean hotInAdShowed = false;
    private boolean debugConsent = false;
    private String debugConsentId = "";
    /**
     * When false, every rewarded waterfall skips its ADMOB_REWARD_INTER entries by moving straight
     * to the next entry.
     */
    private boolean rewardInterEnabled = true;
    /**
     * Returned by getCancelButtonBackground. No method here assigns it, so it stays 0.
     */
    private int cancelButtonBackground = 0;
    /**
     * Exposed through isAppOpenAdsEnabled for callers. The launch methods in this class do not
     * check it.
     */
    private boolean appOpenAdsEnabled = true;
    private boolean nativeAdsEnabled = false;
    /**
     * Without ahead loading, startNativeAd lowers native style types of 3 and above to style 0.
     */
    private boolean aheadLoadEnabled = false;
    /**
     * For ADMOB and APPLOVIN launch entries, this decides between showing them as open
     * interstitials and skipping to the next entry.
     */
    private boolean showInterAppOpen = false;
    /**
     * Seconds handed out by getPrepareCountdownSeconds. This class stores the value and does no
     * counting with it.
     */
    private int prepareCountdownSeconds = 3;
    private int adLayoutType = 1;
    /**
     * True once AppOpenNativeActivity has been started. onAppOpenNativeLoaded starts no second one
     * while it stays set.
     */
    private boolean appOpenNativeShowing = false;

    /**
     * Interstitial native ads, one per slot that accepts ADMOB_INTER_NATIVE entries. Each is
     * replaced by the next successful load of its slot and read through its getter, while
     * InterstitialNativeActivity is started with only a number that identifies the slot.
     */
    private NativeAd sponeInterNativeAd;
    private NativeAd specificInterNativeAd;
    private NativeAd spthreeInterNativeAd;
    private NativeAd sptwoInterNativeAd;
    private NativeAd standardInterNativeAd;
    private NativeAd spfourInterNativeAd;

    /**
     * Entities built for those native ads and tagged with the rewarded type. The same objects are
     * put into the slot caches, where the show methods find them by class.
     */
    private AdEntity specificInterNativeEntity;
    private AdEntity sponeInterNativeEntity;
    private AdEntity spthreeInterNativeEntity;
    private AdEntity sptwoInterNativeEntity;
    private AdEntity standardInterNativeEntity;
    private AdEntity spfourInterNativeEntity;

    private AdEntity rewardedAd;
    private AdEntity rewardedIndependAd;
    private AdEntity rewardedStandardAd;
    private AdEntity rewardedSolidAd;
    private AdEntity rewardedSpecificAd;
    private AdEntity rewardedSponeAd;
    private AdEntity rewardedSptwoAd;
    private AdEntity rewardedSpthreeAd;
    private AdEntity rewardedSpfourAd;
    private AdEntity rewardedSpfiveAd;
    private AdEntity rewardedSpsixAd;
    /**
     * Package-private with no setter here. Every process ON_START after the first one calls its
     * onResume when it is set, unless the user is VIP.
     */
    AppForegroundListener appForegroundListener;

    /**
     * Kind of ad the last show started: 1 AdMob rewarded, 2 AdMob interstitial, 3 AdMob rewarded
     * interstitial and 4 the interstitial native activity. Only Specific, Spone and Spthree set 1
     * to 3, and AppLovin shows leave the previous value in place.
     */
    private int rewardedShowCode = 1;

    /**
     * The callback for the generic rewarded slot. Unlike the other slots, it reloads only after an
     * earned reward, not after close. An earned reward refills the list, which resets the index to
     * 0, so the next attempt starts again from the first entry.
     */
    private RewardedAdCallback rewardedAdListener = new RewardedAdCallback() {
        // The close is only forwarded. The show already took the cached entry, so the next show
        // for this type finds nothing until an earned reward starts a reload.
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedListener != null) {
                AdCenterManager.this.rewardedListener.onRewardedClosed();
            }
        }

        // A failed load reaches the listener under the name onRewardedClicked. Nothing here moves
        // on to the next entry; loadNextRewardedAd does that when a manager's failure path calls
        // it.
        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedListener != null) {
                AdCenterManager.this.rewardedListener.onRewardedClicked();
            }
        }

        // adEntity must not be null, because the first log line calls its getters. The entity is
        // cached under its own rewarded type, the key that loadRewardedAdPosition checks before
        // loading again.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedListener  onRewardedAdLoaded  start  type = " + adEntity.getRewardedType() + adEntity
                    + adEntity.getAdId());
            AdCenterLog.info("centermanager  rewardedListener  onRewardedAdLoaded  adEntity is not null");
            AdCenterManager.this.rewardedAd = adEntity;
            AdCenterManager.this.cacheRewarded(adEntity.getRewardedType(), adEntity);
            if (AdCenterManager.this.rewardedListener != null) {
                AdCenterManager.this.rewardedListener.onRewardedLoaded(adEntity);
            }
        }

        // The loading event is passed on under the name onRewardedShown.
        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedListener != null) {
                AdCenterManager.this.rewardedListener.onRewardedShown();
            }
        }

        // A display is passed on under the name onRewardedDismissed.
        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedListener != null) {
                AdCenterManager.this.rewardedListener.onRewardedDismissed();
            }
        }

        // The earned amount is passed as the argument of onRewardedFailed. The refill runs first
        // because it resets rewardedIndex to 0, and the load reads that index; in the reverse
        // order the load would start from the old position.
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedListener != null) {
                AdCenterManager.this.rewardedListener.onRewardedFailed(amount);
            }
            AdCenterManager.this.fillRewardedList(rewardedType);
            AdCenterManager.this.loadRewardedAdPosition(rewardedType);
        }
    };

    /**
     * The callback for the Independ slot. It reloads after close and only forwards failures and
     * earned rewards, so after a failed load nothing here starts another attempt.
     */
    private RewardedAdCallback rewardedIndependAdListener = new RewardedAdCallback() {
        // A close is forwarded, then the Independ list for this type is refilled, which sets the
        // index to 0, and loading starts from the first entry. An unknown type leaves the list and
        // index as they were, and the load then uses them.
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedIndependListener != null) {
                AdCenterManager.this.rewardedIndependListener.onRewardedClosed();
            }
            AdCenterManager.this.fillRewardedIndependList(rewardedType);
            AdCenterManager.this.loadRewardedIndependAdPosition(rewardedType);
        }

        // Failure is forwarded as onRewardedClicked, the same name loadNextRewardedIndependAd uses
        // when the waterfall has run out.
        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedIndependListener != null) {
                AdCenterManager.this.rewardedIndependListener.onRewardedClicked();
            }
        }

        // A null entity is neither stored nor cached, yet the listener still receives
        // onRewardedLoaded(null). A non-null entity replaces any cached one of the same type.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedIndependListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedIndependListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedIndependAd = adEntity;
                AdCenterManager.this.cacheRewardedIndepend(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedIndependListener != null) {
                AdCenterManager.this.rewardedIndependListener.onRewardedLoaded(adEntity);
            }
        }

        // Loading is reported to the listener as onRewardedShown.
        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedIndependListener != null) {
                AdCenterManager.this.rewardedIndependListener.onRewardedShown();
            }
        }

        // A display is reported to the listener as onRewardedDismissed.
        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedIndependListener != null) {
                AdCenterManager.this.rewardedIndependListener.onRewardedDismissed();
            }
        }

        // The earned amount goes out as onRewardedFailed(amount). No reload starts here; the close
        // that follows starts it.
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedIndependListener != null) {
                AdCenterManager.this.rewardedIndependListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * The Standard slot follows the same rules as Independ: it caches on load, refills and reloads
     * from the first entry after close, and only forwards failures and earned rewards.
     */
    private RewardedAdCallback rewardedStandardAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            // The showing type is cleared before the listener is told, so a listener that asks
            // isRewardedShowing inside onRewardedClosed already gets false.
            AdCenterManager.this.rewardedStandardShowingType = null;
            if (AdCenterManager.this.rewardedStandardListener != null) {
                AdCenterManager.this.rewardedStandardListener.onRewardedClosed();
            }
            // The refill sets the index back to 0 before the load reads it, so the next Standard
            // ad comes from the first entry again.
            AdCenterManager.this.fillRewardedStandardList(rewardedType);
            AdCenterManager.this.loadRewardedStandardAdPosition(rewardedType);
        }

        // Failure is forwarded as onRewardedClicked; the next entry is tried only through
        // loadNextRewardedStandardAd.
        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedStandardListener != null) {
                AdCenterManager.this.rewardedStandardListener.onRewardedClicked();
            }
        }

        // A null entity skips the cache but still reaches the listener. A non-null one is also
        // kept in rewardedStandardAd and replaces the cached entry of its type.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedStandardListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedStandardListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedStandardAd = adEntity;
                AdCenterManager.this.cacheRewardedStandard(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedStandardListener != null) {
                AdCenterManager.this.rewardedStandardListener.onRewardedLoaded(adEntity);
            }
        }

        // Loading reaches the listener as onRewardedShown.
        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedStandardListener != null) {
                AdCenterManager.this.rewardedStandardListener.onRewardedShown();
            }
        }

        // A display reaches the listener as onRewardedDismissed.
        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedStandardListener != null) {
                AdCenterManager.this.rewardedStandardListener.onRewardedDismissed();
            }
        }

        // The earned amount is passed as onRewardedFailed(amount). The showing type stays set
        // until the close arrives.
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedStandardListener != null) {
                AdCenterManager.this.rewardedStandardListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Solid slot callback, handed to each Solid manager before it loads. A close refills the type
     * and reloads from entry 0. The other events are forwarded under the same names as in the
     * other slots: failure as onRewardedClicked, loading as onRewardedShown, display as
     * onRewardedDismissed, and the earned amount as onRewardedFailed.
     */
    private RewardedAdCallback rewardedSolidAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSolidListener != null) {
                AdCenterManager.this.rewardedSolidListener.onRewardedClosed();
            }
            // Refill comes first because it resets rewardedSolidIndex, which the load reads.
            AdCenterManager.this.fillRewardedSolidList(rewardedType);
            AdCenterManager.this.loadRewardedSolidAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSolidListener != null) {
                AdCenterManager.this.rewardedSolidListener.onRewardedClicked();
            }
        }

        // A non-null entity is cached for showRewardedSolidAdWithPlacementAndType, which removes
        // it again when it shows the ad.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSolidListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSolidListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSolidAd = adEntity;
                AdCenterManager.this.cacheRewardedSolid(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSolidListener != null) {
                AdCenterManager.this.rewardedSolidListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSolidListener != null) {
                AdCenterManager.this.rewardedSolidListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSolidListener != null) {
                AdCenterManager.this.rewardedSolidListener.onRewardedDismissed();
            }
        }

        // No reload here; Solid reloads only on close.
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSolidListener != null) {
                AdCenterManager.this.rewardedSolidListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Specific slot callback. Besides these SDK events, the listener also receives
     * onRewardedLoaded straight from interstitial native loads in loadRewardedSpecificAdPosition,
     * which bypass this object.
     */
    private RewardedAdCallback rewardedSpecificAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSpecificListener != null) {
                AdCenterManager.this.rewardedSpecificListener.onRewardedClosed();
            }
            // The index goes back to 0 before the load, so after each close the next ad starts
            // from the first configured source.
            AdCenterManager.this.fillRewardedSpecificList(rewardedType);
            AdCenterManager.this.loadRewardedSpecificAdPosition(rewardedType);
        }

        // Forwarded as onRewardedClicked, the same call the listener gets when
        // loadNextRewardedSpecificAd finds no entry left.
        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSpecificListener != null) {
                AdCenterManager.this.rewardedSpecificListener.onRewardedClicked();
            }
        }

        // The entity replaces any earlier Specific entity cached under its rewarded type.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSpecificListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSpecificListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSpecificAd = adEntity;
                AdCenterManager.this.cacheRewardedSpecific(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSpecificListener != null) {
                AdCenterManager.this.rewardedSpecificListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSpecificListener != null) {
                AdCenterManager.this.rewardedSpecificListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSpecificListener != null) {
                AdCenterManager.this.rewardedSpecificListener.onRewardedDismissed();
            }
        }

        // The earned amount arrives at the listener as onRewardedFailed(amount).
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSpecificListener != null) {
                AdCenterManager.this.rewardedSpecificListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Spone slot callback, given to RewardedAdManagerSecondary, RewardedInterstitialAdManager4,
     * AdmobInterstitialPreloader, AppLovinInterstitialManager and RewardedAdController2.
     * Interstitial native loads report to the listener directly instead of through this object.
     */
    private RewardedAdCallback rewardedSponeAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSponeListener != null) {
                AdCenterManager.this.rewardedSponeListener.onRewardedClosed();
            }
            // Close leads to a refill and a reload from entry 0; an unknown type leaves the list
            // untouched and the load uses what is there.
            AdCenterManager.this.fillRewardedSponeList(rewardedType);
            AdCenterManager.this.loadRewardedSponeAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSponeListener != null) {
                AdCenterManager.this.rewardedSponeListener.onRewardedClicked();
            }
        }

        // Only a non-null entity is stored and cached; the listener hears about the load either
        // way.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSponeListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSponeListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSponeAd = adEntity;
                AdCenterManager.this.cacheRewardedSpone(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSponeListener != null) {
                AdCenterManager.this.rewardedSponeListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSponeListener != null) {
                AdCenterManager.this.rewardedSponeListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSponeListener != null) {
                AdCenterManager.this.rewardedSponeListener.onRewardedDismissed();
            }
        }

        // The earned amount is forwarded as onRewardedFailed(amount); the reload waits for the
        // close.
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSponeListener != null) {
                AdCenterManager.this.rewardedSponeListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Sptwo slot callback, given to RewardedAdManager, RewardedInterstitialManager2,
     * AdmobInterstitialManager3, AppLovinInterstitialHelper and ApplovinRewardedAdLoader before
     * they load.
     */
    private RewardedAdCallback rewardedSptwoAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSptwoListener != null) {
                AdCenterManager.this.rewardedSptwoListener.onRewardedClosed();
            }
            // Refill before load, since the load reads rewardedSptwoIndex, which the refill sets
            // to 0.
            AdCenterManager.this.fillRewardedSptwoList(rewardedType);
            AdCenterManager.this.loadRewardedSptwoAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSptwoListener != null) {
                AdCenterManager.this.rewardedSptwoListener.onRewardedClicked();
            }
        }

        // The cached entity waits for showRewardedSptwoAdWithPlacementAndType, which removes it.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSptwoListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSptwoListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSptwoAd = adEntity;
                AdCenterManager.this.cacheRewardedSptwo(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSptwoListener != null) {
                AdCenterManager.this.rewardedSptwoListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSptwoListener != null) {
                AdCenterManager.this.rewardedSptwoListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSptwoListener != null) {
                AdCenterManager.this.rewardedSptwoListener.onRewardedDismissed();
            }
        }

        // The earned amount reaches the listener as onRewardedFailed(amount).
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSptwoListener != null) {
                AdCenterManager.this.rewardedSptwoListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Spthree slot callback, given to AdmobRewardManager, AdmobRewardedInterstitialManager,
     * AdmobInterstitialPreloader2, AppLovinInterstitialController and RewardedAdLoader. Two
     * failure hooks below feed this slot's loadNext method.
     */
    private RewardedAdCallback rewardedSpthreeAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSpthreeListener != null) {
                AdCenterManager.this.rewardedSpthreeListener.onRewardedClosed();
            }
            // After each close the Spthree waterfall restarts from its first entry for the closed
            // type.
            AdCenterManager.this.fillRewardedSpthreeList(rewardedType);
            AdCenterManager.this.loadRewardedSpthreeAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSpthreeListener != null) {
                AdCenterManager.this.rewardedSpthreeListener.onRewardedClicked();
            }
        }

        // The cached entity replaces an earlier one of the same rewarded type.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSpthreeListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSpthreeListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSpthreeAd = adEntity;
                AdCenterManager.this.cacheRewardedSpthree(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSpthreeListener != null) {
                AdCenterManager.this.rewardedSpthreeListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSpthreeListener != null) {
                AdCenterManager.this.rewardedSpthreeListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSpthreeListener != null) {
                AdCenterManager.this.rewardedSpthreeListener.onRewardedDismissed();
            }
        }

        // The earned amount is forwarded as onRewardedFailed(amount).
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSpthreeListener != null) {
                AdCenterManager.this.rewardedSpthreeListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Spfour slot callback, given to RewardedAdManagerPrimary, RewardedInterstitialAdManager3,
     * AdmobInterstitialManager2, ApplovinInterstitialPresenter and RewardedAdPresenter.
     */
    private RewardedAdCallback rewardedSpfourAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSpfourListener != null) {
                AdCenterManager.this.rewardedSpfourListener.onRewardedClosed();
            }
            // Refill resets rewardedSpfourIndex to 0, and the load then starts from that first
            // entry.
            AdCenterManager.this.fillRewardedSpfourList(rewardedType);
            AdCenterManager.this.loadRewardedSpfourAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSpfourListener != null) {
                AdCenterManager.this.rewardedSpfourListener.onRewardedClicked();
            }
        }

        // A non-null entity is kept for showRewardedSpfourAdWithType.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSpfourListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSpfourListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSpfourAd = adEntity;
                AdCenterManager.this.cacheRewardedSpfour(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSpfourListener != null) {
                AdCenterManager.this.rewardedSpfourListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSpfourListener != null) {
                AdCenterManager.this.rewardedSpfourListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSpfourListener != null) {
                AdCenterManager.this.rewardedSpfourListener.onRewardedDismissed();
            }
        }

        // The earned amount goes out as onRewardedFailed(amount).
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSpfourListener != null) {
                AdCenterManager.this.rewardedSpfourListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Spfive slot callback, given to SimpleRewardedAdManager, RewardedInterstitialAdLoader,
     * InterstitialAdManager3, ApplovinInterstitialController and RewardedAdControllerTwo.
     */
    private RewardedAdCallback rewardedSpfiveAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSpfiveListener != null) {
                AdCenterManager.this.rewardedSpfiveListener.onRewardedClosed();
            }
            // Refill then load, so the next Spfive ad comes from the first entry.
            AdCenterManager.this.fillRewardedSpfiveList(rewardedType);
            AdCenterManager.this.loadRewardedSpfiveAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSpfiveListener != null) {
                AdCenterManager.this.rewardedSpfiveListener.onRewardedClicked();
            }
        }

        // A loaded Spfive entity is cached under its rewarded type; isRewarded...Cached has no
        // Spfive variant, so rewardedSpfiveCache is only filled here.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSpfiveListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSpfiveListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSpfiveAd = adEntity;
                AdCenterManager.this.cacheRewardedSpfive(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSpfiveListener != null) {
                AdCenterManager.this.rewardedSpfiveListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSpfiveListener != null) {
                AdCenterManager.this.rewardedSpfiveListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSpfiveListener != null) {
                AdCenterManager.this.rewardedSpfiveListener.onRewardedDismissed();
            }
        }

        // The earned amount is forwarded as onRewardedFailed(amount).
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSpfiveListener != null) {
                AdCenterManager.this.rewardedSpfiveListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * Spsix slot callback, given to AdmobRewardLoader, RewardedInterstitialAdManagerV2,
     * InterstitialManager, AppLovinInterstitialLoader and RewardedAdControllerThree.
     */
    private RewardedAdCallback rewardedSpsixAdListener = new RewardedAdCallback() {
        @Override
        public void onRewardedClosed(String rewardedType) {
            if (AdCenterManager.this.rewardedSpsixListener != null) {
                AdCenterManager.this.rewardedSpsixListener.onRewardedClosed();
            }
            // Refill before load, since the load reads the index the refill resets.
            AdCenterManager.this.fillRewardedSpsixList(rewardedType);
            AdCenterManager.this.loadRewardedSpsixAdPosition(rewardedType);
        }

        @Override
        public void onRewardedLoadFailed() {
            if (AdCenterManager.this.rewardedSpsixListener != null) {
                AdCenterManager.this.rewardedSpsixListener.onRewardedClicked();
            }
        }

        // A loaded Spsix entity is stored and cached under its own rewarded type.
        @Override
        public void onRewardedLoaded(AdEntity adEntity) {
            AdCenterLog.info("centermanager  rewardedSpsixListener  onRewardedAdLoaded  start");
            if (adEntity != null) {
                AdCenterLog.info("centermanager  rewardedSpsixListener  onRewardedAdLoaded  adEntity is not null");
                AdCenterManager.this.rewardedSpsixAd = adEntity;
                AdCenterManager.this.cacheRewardedSpsix(adEntity.getRewardedType(), adEntity);
            }
            if (AdCenterManager.this.rewardedSpsixListener != null) {
                AdCenterManager.this.rewardedSpsixListener.onRewardedLoaded(adEntity);
            }
        }

        @Override
        public void onRewardedLoading() {
            if (AdCenterManager.this.rewardedSpsixListener != null) {
                AdCenterManager.this.rewardedSpsixListener.onRewardedShown();
            }
        }

        @Override
        public void onRewardedDisplayed() {
            if (AdCenterManager.this.rewardedSpsixListener != null) {
                AdCenterManager.this.rewardedSpsixListener.onRewardedDismissed();
            }
        }

        // The earned amount reaches the listener as onRewardedFailed(amount).
        @Override
        public void onRewardedEarned(int amount, String rewardedType) {
            if (AdCenterManager.this.rewardedSpsixListener != null) {
                AdCenterManager.this.rewardedSpsixListener.onRewardedFailed(amount);
            }
        }
    };

    /**
     * A null activity skips AppLovin setup entirely. The mediation provider is set before
     * initializeSdk so that the SDK starts with it. The flag isDebug turns on verbose logging and
     * registers the listed ids as test devices.
     */
    public void initApplovin(Activity activity, boolean isDebug) {
        if (activity == null) {
            return;
        }
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AdCenterLog.info("centermanager  initApplovinAd  start  isDebug = " + isDebug);
        // Initialization is asynchronous. The listener only logs the configuration, and nothing
        // here waits for it before ads are requested.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                        AdCenterLog.info("centermanager  initApplovinAd  onSdkInitialized = " + appLovinSdkConfiguration.toString());
                    }
                }
        );
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(isDebug);
        if (isDebug) {
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("TEST_DEVICE_ADVERTISING_ID_1");
            testDeviceIds.add("TEST_DEVICE_ADVERTISING_ID_2");
            testDeviceIds.add("TEST_DEVICE_ADVERTISING_ID_3");
            testDeviceIds.add("TEST_DEVICE_ADVERTISING_ID_4");
            AppLovinSdk.getInstance(activity).getSettings().setTestDeviceAdvertisingIds(testDeviceIds);
        }
    }

    /**
     * Stores the application that most loads depend on and starts AdMob initialization without
     * waiting for it; completion is only logged. Call this before applyRewardConfig, because
     * initAppOpenAds passes this application on.
     */
    public void initAdMob(Application application) {
        AdCenterLog.info("centermanager initAdMob");
        this.application = application;
        MobileAds.initialize(application, status -> onAdMobInitialized(status));
    }

    /**
     * Parses the JSON into an AdCenterDataEntity and applies it. An empty string makes Gson return
     * null, and applyConfig then throws NullPointerException on its first getter. A section that
     * CollectionUtils.isEmpty reports empty leaves that part of the current setup in place.
     */
    public void applyRewardConfig(String json) {
        applyConfig(new Gson().fromJson(json, AdCenterDataEntity.class));
    }

    /**
     * Copies the configured waterfall for rewardedType into the working list and restarts it at index
     * 0. An empty config or an unknown type leaves the previous list and index unchanged.
     */
    public void fillRewardedList(String rewardedType) {
        if (this.rewardedAdsMap == null) {
            return;
        }
        if (this.rewardedAdsMap.size() == 0) {
            return;
        }
        if (!this.rewardedAdsMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedAdList.clear();
        this.rewardedAdList.addAll(this.rewardedAdsMap.get(rewardedType));
        resetRewardedIndex();
    }

    /**
     * Same rules as fillRewardedList, for the Independ slot. Example: with map {a: [x, y]} and
     * type a, the list becomes [x, y] at index 0; with type b, list and index stay as they were.
     */
    public void fillRewardedIndependList(String rewardedType) {
        if (this.rewardedIndependMap == null) {
            return;
        }
        if (this.rewardedIndependMap.size() == 0) {
            return;
        }
        if (!this.rewardedIndependMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedIndependList.clear();
        this.rewardedIndependList.addAll(this.rewardedIndependMap.get(rewardedType));
        resetRewardedIndependIndex();
    }

    /**
     * Copies the Solid waterfall for the type and resets its index. The close callback, reloadless
     * retry and show-miss paths call it right before loadRewardedSolidAdPosition.
     */
    public void fillRewardedSolidList(String rewardedType) {
        if (this.rewardedSolidMap == null) {
            return;
        }
        if (this.rewardedSolidMap.size() == 0) {
            return;
        }
        if (!this.rewardedSolidMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSolidList.clear();
        this.rewardedSolidList.addAll(this.rewardedSolidMap.get(rewardedType));
        resetRewardedSolidIndex();
    }

    /**
     * Copies the Specific waterfall for the type and sets the index to 0. An empty map or an
     * unknown type changes nothing.
     */
    public void fillRewardedSpecificList(String rewardedType) {
        if (this.rewardedSpecificMap == null) {
            return;
        }
        if (this.rewardedSpecificMap.size() == 0) {
            return;
        }
        if (!this.rewardedSpecificMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSpecificList.clear();
        this.rewardedSpecificList.addAll(this.rewardedSpecificMap.get(rewardedType));
        resetRewardedSpecificIndex();
    }

    /**
     * Copies the Spone waterfall for the type and restarts it at index 0. The working list is
     * cleared only once the type is known to exist.
     */
    public void fillRewardedSponeList(String rewardedType) {
        if (this.rewardedSponeMap == null) {
            return;
        }
        if (this.rewardedSponeMap.size() == 0) {
            return;
        }
        if (!this.rewardedSponeMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSponeList.clear();
        this.rewardedSponeList.addAll(this.rewardedSponeMap.get(rewardedType));
        resetRewardedSponeIndex();
    }

    /**
     * Copies the Sptwo waterfall for the type and resets its index. Example: an index at 2 of a
     * three-entry list goes back to 0.
     */
    public void fillRewardedSptwoList(String rewardedType) {
        if (this.rewardedSptwoMap == null) {
            return;
        }
        if (this.rewardedSptwoMap.size() == 0) {
            return;
        }
        if (!this.rewardedSptwoMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSptwoList.clear();
        this.rewardedSptwoList.addAll(this.rewardedSptwoMap.get(rewardedType));
        resetRewardedSptwoIndex();
    }

    /**
     * Copies the Spthree waterfall for the type and restarts it at entry 0; an unknown type leaves
     * the list and index alone.
     */
    public void fillRewardedSpthreeList(String rewardedType) {
        if (this.rewardedSpthreeMap == null) {
            return;
        }
        if (this.rewardedSpthreeMap.size() == 0) {
            return;
        }
        if (!this.rewardedSpthreeMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSpthreeList.clear();
        this.rewardedSpthreeList.addAll(this.rewardedSpthreeMap.get(rewardedType));
        resetRewardedSpthreeIndex();
    }

    /**
     * Copies the Spfour waterfall for the type and sets the index to 0.
     */
    public void fillRewardedSpfourList(String rewardedType) {
        if (this.rewardedSpfourMap == null) {
            return;
        }
        if (this.rewardedSpfourMap.size() == 0) {
            return;
        }
        if (!this.rewardedSpfourMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSpfourList.clear();
        this.rewardedSpfourList.addAll(this.rewardedSpfourMap.get(rewardedType));
        resetRewardedSpfourIndex();
    }

    /**
     * Copies the Spsix waterfall for the type and resets its index; the close callback calls it
     * before reloading.
     */
    public void fillRewardedSpsixList(String rewardedType) {
        if (this.rewardedSpsixMap == null) {
            return;
        }
        if (this.rewardedSpsixMap.size() == 0) {
            return;
        }
        if (!this.rewardedSpsixMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSpsixList.clear();
        this.rewardedSpsixList.addAll(this.rewardedSpsixMap.get(rewardedType));
        resetRewardedSpsixIndex();
    }

    /**
     * Copies the Spfive waterfall for the type and resets its index; an empty map keeps the old
     * list.
     */
    public void fillRewardedSpfiveList(String rewardedType) {
        if (this.rewardedSpfiveMap == null) {
            return;
        }
        if (this.rewardedSpfiveMap.size() == 0) {
            return;
        }
        if (!this.rewardedSpfiveMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedSpfiveList.clear();
        this.rewardedSpfiveList.addAll(this.rewardedSpfiveMap.get(rewardedType));
        resetRewardedSpfiveIndex();
    }

    /**
     * Copies the Standard waterfall for the type and restarts it at entry 0. The close, reload and
     * show-miss paths call it before loadRewardedStandardAdPosition.
     */
    public void fillRewardedStandardList(String rewardedType) {
        if (this.rewardedStandardMap == null) {
            return;
        }
        if (this.rewardedStandardMap.size() == 0) {
            return;
        }
        if (!this.rewardedStandardMap.containsKey(rewardedType)) {
            return;
        }
        this.rewardedStandardList.clear();
        this.rewardedStandardList.addAll(this.rewardedStandardMap.get(rewardedType));
        resetRewardedStandardIndex();
    }

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static AdCenterManager getInstance() {
        if (instance == null) {
            synchronized (AdCenterManager.class) {
                if (instance == null) {
                    instance = new AdCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * A flag kept for callers through setInitialized. No method in this class sets or reads it.
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(boolean flag) {
        this.initialized = flag;
    }

    /**
     * Detaches the launch flow. The stored callback and the close listeners of the three open-ad
     * managers are cleared, so a later close reports to no one. A timeout already posted still
     * runs, but it finds openAdsCallback null and skips the report.
     */
    public void resetInterstitial() {
        this.openAdsCallback = null;
        AppOpenAdsManager.getInstance().clearCloseListener();
        InterstitialOpenAdManager.getInstance().setCloseListener(null);
        ApplovinInterstitialOpenAd.getInstance().setCloseCallback(null);
    }

    /**
     * Only the Independ listener has a dedicated clear method; the other setters also accept null.
     */
    public void clearRewardedIndependListener() {
        this.rewardedIndependListener = null;
    }

    public NativeAd getAppOpenNativeAd() {
        return this.appOpenNativeAd;
    }

    /**
     * These getters expose the interstitial native ad of each slot. The value stays after a show
     * until the slot's next successful native load replaces it.
     */
    public NativeAd getSpecificInterNativeAd() {
        return this.specificInterNativeAd;
    }

    public NativeAd getSpfourInterNativeAd() {
        return this.spfourInterNativeAd;
    }

    public NativeAd getSponeInterNativeAd() {
        return this.sponeInterNativeAd;
    }

    public NativeAd getSpthreeInterNativeAd() {
        return this.spthreeInterNativeAd;
    }

    public NativeAd getSptwoInterNativeAd() {
        return this.sptwoInterNativeAd;
    }

    public NativeAd getStandardInterNativeAd() {
        return this.standardInterNativeAd;
    }

    public long getTimeAdShowLimit() {
        return this.timeAdShowLimit;
    }

    public AdInfoListener getAdInfoListener() {
        return this.adInfoListener;
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Brand color from the main activity's resources, or 0 while no main activity has been
     * recorded.
     */
    public int getBrandColor() {
        return this.mainActivity != null ? this.mainActivity.getResources().getColor(R.color.brand_color) : 0;
    }

    public int getPrepareCountdownSeconds() {
        return this.prepareCountdownSeconds;
    }

    public int getCancelButtonBackground() {
        return this.cancelButtonBackground;
    }

    public boolean isAppOpenAdsEnabled() {
        return this.appOpenAdsEnabled;
    }

    /**
     * A hot start means the process has been in the background at least once. appBackgrounded is
     * not cleared in this class, so this stays true afterwards.
     */
    public boolean isHotIn() {
        return this.appBackgrounded;
    }

    public boolean isHotInAdShowed() {
        return this.hotInAdShowed;
    }

    public boolean isOpenAdShowing() {
        return this.openAdShowing;
    }

    public boolean isVip() {
        return this.vip;
    }

    /**
     * The generic retry runs when a show finds nothing cached: it refills the type's list, which
     * resets the index, and loads from the first entry. loadRewardedAdPosition may still skip the
     * load if the first entry's own type is already cached.
     */
    private void retryRewardedAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedAdLoad: " + rewardedType);
        fillRewardedList(rewardedType);
        loadRewardedAdPosition(rewardedType);
    }

    /**
     * Independ retry after a show miss: refill to index 0, then load the first entry.
     */
    private void retryRewardedIndependAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedIndependAdLoad: " + rewardedType);
        fillRewardedIndependList(rewardedType);
        loadRewardedIndependAdPosition(rewardedType);
    }

    /**
     * Solid retry: refill and load from entry 0. It returns without loading when no main activity
     * exists.
     */
    private void retryRewardedSolidAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedSolidAdLoad: " + rewardedType);
        fillRewardedSolidList(rewardedType);
        loadRewardedSolidAdPosition(rewardedType);
    }

    /**
     * Specific retry: refill and load the first entry for the type.
     */
    private void retryRewardedSpecificAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedSpecificAdLoad: " + rewardedType);
        fillRewardedSpecificList(rewardedType);
        loadRewardedSpecificAdPosition(rewardedType);
    }

    /**
     * Spfour retry after a miss in showRewardedSpfourAdWithType.
     */
    private void retryRewardedSpfourAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedSpfourAdLoad: " + rewardedType);
        fillRewardedSpfourList(rewardedType);
        loadRewardedSpfourAdPosition(rewardedType);
    }

    /**
     * Spone retry: the refill resets the index before the load reads it.
     */
    private void retryRewardedSponeAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedSponeAdLoad: " + rewardedType);
        fillRewardedSponeList(rewardedType);
        loadRewardedSponeAdPosition(rewardedType);
    }

    /**
     * Spthree retry: refill and load from the start of the waterfall.
     */
    private void retryRewardedSpthreeAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedSpthreeAdLoad: " + rewardedType);
        fillRewardedSpthreeList(rewardedType);
        loadRewardedSpthreeAdPosition(rewardedType);
    }

    /**
     * Sptwo retry: refill and load from the start.
     */
    private void retryRewardedSptwoAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedSptwoAdLoad: " + rewardedType);
        fillRewardedSptwoList(rewardedType);
        loadRewardedSptwoAdPosition(rewardedType);
    }

    /**
     * Standard retry after a miss; the showing type has already been cleared by then.
     */
    private void retryRewardedStandardAdLoad(String rewardedType) {
        AdCenterLog.info("centermanager retryRewardedStandardAdLoad: " + rewardedType);
        fillRewardedStandardList(rewardedType);
        loadRewardedStandardAdPosition(rewardedType);
    }

    /**
     * Unlike the other reload methods, this one sends only onRewardedClosed, with no
     * onRewardedFailed(0) before it. It then refills and loads from the first entry; the cached
     * entity, if any, stays until a new load replaces it.
     */
    public void reloadRewardedSpecificAd(String rewardedType) {
        if (this.rewardedSpecificListener != null) {
            this.rewardedSpecificListener.onRewardedClosed();
        }
        fillRewardedSpecificList(rewardedType);
        loadRewardedSpecificAdPosition(rewardedType);
    }

    /**
     * Sends onRewardedFailed(0) and then onRewardedClosed, the names an earned reward and a close
     * use in the slot callbacks. It then refills and reloads Spfour from entry 0 without removing
     * anything already cached.
     */
    public void reloadRewardedSpfourAd(String rewardedType) {
        if (this.rewardedSpfourListener != null) {
            this.rewardedSpfourListener.onRewardedFailed(0);
            this.rewardedSpfourListener.onRewardedClosed();
        }
        fillRewardedSpfourList(rewardedType);
        loadRewardedSpfourAdPosition(rewardedType);
    }

    /**
     * Same sequence for Spone: onRewardedFailed(0), onRewardedClosed, refill, and a load from the
     * first entry.
     */
    public void reloadRewardedSponeAd(String rewardedType) {
        if (this.rewardedSponeListener != null) {
            this.rewardedSponeListener.onRewardedFailed(0);
            this.rewardedSponeListener.onRewardedClosed();
        }
        fillRewardedSponeList(rewardedType);
        loadRewardedSponeAdPosition(rewardedType);
    }

    /**
     * Same sequence for Spthree. With no listener set, only the refill and load run.
     */
    public void reloadRewardedSpthreeAd(String rewardedType) {
        if (this.rewardedSpthreeListener != null) {
            this.rewardedSpthreeListener.onRewardedFailed(0);
            this.rewardedSpthreeListener.onRewardedClosed();
        }
        fillRewardedSpthreeList(rewardedType);
        loadRewardedSpthreeAdPosition(rewardedType);
    }

    /**
     * Same sequence for Sptwo: the listener hears failure 0 and a close, then the waterfall
     * restarts.
     */
    public void reloadRewardedSptwoAd(String rewardedType) {
        if (this.rewardedSptwoListener != null) {
            this.rewardedSptwoListener.onRewardedFailed(0);
            this.rewardedSptwoListener.onRewardedClosed();
        }
        fillRewardedSptwoList(rewardedType);
        loadRewardedSptwoAdPosition(rewardedType);
    }

    /**
     * Same sequence for Standard. It does not touch rewardedStandardShowingType, which only the
     * Standard close callback clears.
     */
    public void reloadRewardedStandardAd(String rewardedType) {
        if (this.rewardedStandardListener != null) {
            this.rewardedStandardListener.onRewardedFailed(0);
            this.rewardedStandardListener.onRewardedClosed();
        }
        fillRewardedStandardList(rewardedType);
        loadRewardedStandardAdPosition(rewardedType);
    }

    /**
     * Stored for isAppOpenAdsEnabled; the launch flow in this class does not consult it.
     */
    public void setAppOpenAdsEnabled(boolean flag) {
        this.appOpenAdsEnabled = flag;
    }

    /**
     * Stored for getPrepareCountdownSeconds; no check on the value is made.
     */
    public void setPrepareCountdownSeconds(int seconds) {
        this.prepareCountdownSeconds = seconds;
    }

    /**
     * onAppOpenNativeLoaded sets this to true when it starts its activity. While it is true, the
     * launch timeout returns without reporting and no new app-open native ad is shown.
     */
    public void setOpenAdShowing(boolean flag) {
        AdCenterLog.info("centermanager setOpenAdShowing openAdShowing=" + flag);
        this.openAdShowing = flag;
    }

    /**
     * Takes effect on the next load that reaches an ADMOB_REWARD_INTER entry; ads already loaded
     * or cached stay usable.
     */
    public void setRewardInterEnabled(boolean flag) {
        this.rewardInterEnabled = flag;
    }

    public boolean isRewardInterEnabled() {
        return this.rewardInterEnabled;
    }

    /**
     * Read by loadInterstitialAdPosition and showOpenAdsMultiple for ADMOB and APPLOVIN launch
     * entries. When false, those entries are passed over.
     */
    public void setShowInterAppOpen(boolean flag) {
        this.showInterAppOpen = flag;
    }

    /**
     * Only the process observer's ON_START reads this flag; rewarded loads and shows in this class
     * ignore it.
     */
    public void setVip(boolean flag) {
        AdCenterLog.info("centermanager setVip vip=" + flag);
        this.vip = flag;
    }

    public boolean isNativeAdsEnabled() {
        return this.nativeAdsEnabled;
    }

    /**
     * Whether a rewarded ad is first offered through RewardedDialogActivity (read as isNativeAdsEnabled).
     */
    public void setRewardedAdEnabled(boolean flag) {
        this.nativeAdsEnabled = flag;
    }

    /**
     * Completion of MobileAds.initialize. It only logs, so loads issued before it may run before
     * AdMob has finished.
     */
    private static void onAdMobInitialized(InitializationStatus initializationStatus) {
        AdCenterLog.info("centermanager  initAdMob  onInitializationComplete");
    }

    /**
     * No bound check here; loadNextInterstitial compares against the list size before calling it.
     */
    public void incrementInterstitialIndex() {
        this.currentInterstitialIndex++;
    }

    /**
     * No bound check here either. loadNextRewardedAd calls it only after seeing that another entry
     * exists.
     */
    public void incrementRewardedIndex() {
        this.rewardedIndex++;
    }

    /**
     * Called from loadNextRewardedIndependAd once it knows another entry follows.
     */
    public void incrementRewardedIndependIndex() {
        this.rewardedIndependIndex++;
    }

    /**
     * Called from loadNextRewardedSolidAd after its end check.
     */
    public void incrementRewardedSolidIndex() {
        this.rewardedSolidIndex++;
    }

    /**
     * Called from loadNextRewardedSpecificAd after its end check.
     */
    public void incrementRewardedSpecificIndex() {
        this.rewardedSpecificIndex++;
    }

    /**
     * Called from loadNextRewardedSponeAd after its end check.
     */
    public void incrementRewardedSponeIndex() {
        this.rewardedSponeIndex++;
    }

    /**
     * Called from loadNextRewardedSptwoAd after its end check.
     */
    public void incrementRewardedSptwoIndex() {
        this.rewardedSptwoIndex++;
    }

    /**
     * Called from loadNextRewardedSpthreeAd after its end check.
     */
    public void incrementRewardedSpthreeIndex() {
        this.rewardedSpthreeIndex++;
    }

    /**
     * Called from loadNextRewardedSpfourAd after its end check.
     */
    public void incrementRewardedSpfourIndex() {
        this.rewardedSpfourIndex++;
    }

    /**
     * Called from loadNextRewardedSpfiveAd after its end check.
     */
    public void incrementRewardedSpfiveIndex() {
        this.rewardedSpfiveIndex++;
    }

    /**
     * Called from loadNextRewardedSpsixAd after its end check.
     */
    public void incrementRewardedSpsixIndex() {
        this.rewardedSpsixIndex++;
    }

    /**
     * Called from loadNextRewardedStandardAd after its end check.
     */
    public void incrementRewardedStandardIndex() {
        this.rewardedStandardIndex++;
    }

    /**
     * Resets only the index; the working list keeps its entries. The fill and init methods call
     * it.
     */
    public void resetRewardedIndex() {
        this.rewardedIndex = 0;
    }

    /**
     * Called by fillRewardedIndependList and initRewardedIndependAd.
     */
    public void resetRewardedIndependIndex() {
        this.rewardedIndependIndex = 0;
    }

    /**
     * Called by fillRewardedSolidList and initRewardedSolidAd.
     */
    public void resetRewardedSolidIndex() {
        this.rewardedSolidIndex = 0;
    }

    /**
     * Called by fillRewardedSpecificList and initRewardedSpecificAd.
     */
    public void resetRewardedSpecificIndex() {
        this.rewardedSpecificIndex = 0;
    }

    /**
     * Called by fillRewardedSponeList and initRewardedSponeAd.
     */
    public void resetRewardedSponeIndex() {
        this.rewardedSponeIndex = 0;
    }

    /**
     * Called by fillRewardedSptwoList and initRewardedSptwoAd.
     */
    public void resetRewardedSptwoIndex() {
        this.rewardedSptwoIndex = 0;
    }

    /**
     * Called by fillRewardedSpthreeList and initRewardedSpthreeAd.
     */
    public void resetRewardedSpthreeIndex() {
        this.rewardedSpthreeIndex = 0;
    }

    /**
     * Called by fillRewardedSpfourList and initRewardedSpfourAd.
     */
    public void resetRewardedSpfourIndex() {
        this.rewardedSpfourIndex = 0;
    }

    /**
     * Called by fillRewardedSpfiveList and initRewardedSpfiveAd.
     */
    public void resetRewardedSpfiveIndex() {
        this.rewardedSpfiveIndex = 0;
    }

    /**
     * Called by fillRewardedSpsixList and initRewardedSpsixAd.
     */
    public void resetRewardedSpsixIndex() {
        this.rewardedSpsixIndex = 0;
    }

    /**
     * Called by fillRewardedStandardList and initRewardedStandardAd.
     */
    public void resetRewardedStandardIndex() {
        this.rewardedStandardIndex = 0;
    }

    /**
     * Called on process background, on the launch timeout, and by startInterOrOpenAds directly on
     * its own field.
     */
    public void resetInterstitialIndex() {
        this.currentInterstitialIndex = 0;
    }

    /**
     * A second load of the same type replaces the entity cached before it, so at most one entity
     * per type waits for a show.
     */
    private void cacheRewarded(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded cache, rewardType = " + rewardedType);
        this.rewardedCache.put(rewardedType, adEntity);
    }

    /**
     * Stores the Independ entity under its rewarded type for the two Independ show methods.
     */
    private void cacheRewardedIndepend(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Independ cache, rewardType = " + rewardedType);
        this.rewardedIndependCache.put(rewardedType, adEntity);
    }

    /**
     * Stores the Solid entity for showRewardedSolidAdWithPlacementAndType.
     */
    private void cacheRewardedSolid(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Solid cache, rewardType = " + rewardedType);
        this.rewardedSolidCache.put(rewardedType, adEntity);
    }

    /**
     * Called both from the Specific callback and from interstitial native loads with an
     * AdmobInterstitialNativeAdEntity.
     */
    private void cacheRewardedSpecific(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Specific cache, rewardType = " + rewardedType);
        this.rewardedSpecificCache.put(rewardedType, adEntity);
    }

    /**
     * Stores the Spfive entity under its rewarded type.
     */
    private void cacheRewardedSpfive(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Spfive cache, rewardType = " + rewardedType);
        this.rewardedSpfiveCache.put(rewardedType, adEntity);
    }

    /**
     * Called from the Spfour callback and from Spfour interstitial native loads.
     */
    private void cacheRewardedSpfour(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Spfour cache, rewardType = " + rewardedType);
        this.rewardedSpfourCache.put(rewardedType, adEntity);
    }

    /**
     * Called from the Spone callback and from Spone interstitial native loads.
     */
    private void cacheRewardedSpone(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Spone cache, rewardType = " + rewardedType);
        this.rewardedSponeCache.put(rewardedType, adEntity);
    }

    /**
     * Stores the Spsix entity under its rewarded type.
     */
    private void cacheRewardedSpsix(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Spsix cache, rewardType = " + rewardedType);
        this.rewardedSpsixCache.put(rewardedType, adEntity);
    }

    /**
     * Called from the Spthree callback and from Spthree interstitial native loads.
     */
    private void cacheRewardedSpthree(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Spthree cache, rewardType = " + rewardedType);
        this.rewardedSpthreeCache.put(rewardedType, adEntity);
    }

    /**
     * Called from the Sptwo callback and from Sptwo interstitial native loads.
     */
    private void cacheRewardedSptwo(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Sptwo cache, rewardType = " + rewardedType);
        this.rewardedSptwoCache.put(rewardedType, adEntity);
    }

    /**
     * Called from the Standard callback and from Standard interstitial native loads.
     */
    private void cacheRewardedStandard(String rewardedType, AdEntity adEntity) {
        AdCenterLog.info("rewareded Standard cache, rewardType = " + rewardedType);
        this.rewardedStandardCache.put(rewardedType, adEntity);
    }

    /**
     * Returns and removes the entity for the type, or null when none is cached. Because of the
     * removal, a second show right after the first finds nothing until another load caches again.
     */
    private AdEntity takeRewardedAd(String rewardedType) {
        if (this.rewardedCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded cache, exist rewardType = " + rewardedType);
            return this.rewardedCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Independ slot: remove and return, or null on a miss.
     */
    private AdEntity takeRewardedIndependAd(String rewardedType) {
        if (this.rewardedIndependCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Independ cache exist, rewardType = " + rewardedType);
            return this.rewardedIndependCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Solid slot: remove and return, or null on a miss.
     */
    private AdEntity takeRewardedSolidAd(String rewardedType) {
        if (this.rewardedSolidCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Solid cache exist, rewardType = " + rewardedType);
            return this.rewardedSolidCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Specific slot; unlike the others, it logs a miss as well as a hit.
     */
    private AdEntity takeRewardedSpecificAd(String rewardedType) {
        if (this.rewardedSpecificCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Specific cache exist, rewardType = " + rewardedType);
            return this.rewardedSpecificCache.remove(rewardedType);
        }
        AdCenterLog.info("rewareded Specific cache NOT exist, rewardType = " + rewardedType);
        return null;
    }

    /**
     * Take for the Spfour slot: remove and return, or null.
     */
    private AdEntity takeRewardedSpfourAd(String rewardedType) {
        if (this.rewardedSpfourCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Spfour cache exist, rewardType = " + rewardedType);
            return this.rewardedSpfourCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Spone slot: remove and return, or null.
     */
    private AdEntity takeRewardedSponeAd(String rewardedType) {
        if (this.rewardedSponeCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Spone cache exist, rewardType = " + rewardedType);
            return this.rewardedSponeCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Spthree slot: remove and return, or null.
     */
    private AdEntity takeRewardedSpthreeAd(String rewardedType) {
        if (this.rewardedSpthreeCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Spthree cache exist, rewardType = " + rewardedType);
            return this.rewardedSpthreeCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Sptwo slot: remove and return, or null.
     */
    private AdEntity takeRewardedSptwoAd(String rewardedType) {
        if (this.rewardedSptwoCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Sptwo cache exist, rewardType = " + rewardedType);
            return this.rewardedSptwoCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Take for the Standard slot. Its result also decides rewardedStandardShowingType in the
     * Standard show.
     */
    private AdEntity takeRewardedStandardAd(String rewardedType) {
        if (this.rewardedStandardCache.containsKey(rewardedType)) {
            AdCenterLog.info("rewareded Standard cache exist, rewardType = " + rewardedType);
            return this.rewardedStandardCache.remove(rewardedType);
        }
        return null;
    }

    /**
     * Checks presence without removing, so a caller can test before showing.
     * loadRewardedAdPosition uses it to skip loading when an ad is already waiting.
     */
    public boolean isRewardedCached(String rewardedType) {
        boolean containsKey = this.rewardedCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Independ; the cached entity stays in place.
     */
    public boolean isRewardedIndependCached(String rewardedType) {
        boolean containsKey = this.rewardedIndependCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedIndependAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Solid; the cached entity stays in place.
     */
    public boolean isRewardedSolidCached(String rewardedType) {
        boolean containsKey = this.rewardedSolidCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedSolidAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Specific, covering interstitial native entities as well.
     */
    public boolean isRewardedSpecificCached(String rewardedType) {
        boolean containsKey = this.rewardedSpecificCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedSpecificAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Spone; the cached entity stays in place.
     */
    public boolean isRewardedSponeCached(String rewardedType) {
        boolean containsKey = this.rewardedSponeCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedSponeAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Sptwo; the cached entity stays in place.
     */
    public boolean isRewardedSptwoCached(String rewardedType) {
        boolean containsKey = this.rewardedSptwoCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedSptwoAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Spthree; the cached entity stays in place.
     */
    public boolean isRewardedSpthreeCached(String rewardedType) {
        boolean containsKey = this.rewardedSpthreeCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedSpthreeAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Presence check for Spfour; the cached entity stays in place.
     */
    public boolean isRewardedSpfourCached(String rewardedType) {
        boolean containsKey = this.rewardedSpfourCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedSpfourAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * True from the Standard show of this type until its close.
     */
    public boolean isRewardedShowing(String rewardedType) {
        // rewardedType must not be null, since equals is called on it. A null showing type never
        // matches, so this is false whenever no Standard show is in progress.
        return rewardedType.equals(this.rewardedStandardShowingType);
    }

    /**
     * Presence check for Standard; it stays true until a show takes the entity.
     */
    public boolean isRewardedStandardCached(String rewardedType) {
        boolean containsKey = this.rewardedStandardCache.containsKey(rewardedType);
        AdCenterLog.info("centermanager, isRewardedStandardAvaliable: " + rewardedType + ": " + containsKey);
        return containsKey;
    }

    /**
     * Replaces any earlier generic listener. Events already on their way are delivered to
     * whichever listener is set when they arrive.
     */
    public void setRewardedListener(RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * Replaces the Independ listener; clearRewardedIndependListener sets it to null.
     */
    public void setRewardedIndependListener(RewardedIndependListener rewardedIndependListener) {
        this.rewardedIndependListener = rewardedIndependListener;
    }

    /**
     * Replaces the Specific listener, which also receives interstitial native loads directly.
     */
    public void setRewardedSpecificListener(RewardedSpecificListener rewardedSpecificListener) {
        this.rewardedSpecificListener = rewardedSpecificListener;
    }

    /**
     * Replaces the Sptwo listener.
     */
    public void setRewardedSptwoListener(RewardedSptwoListener rewardedSptwoListener) {
        this.rewardedSptwoListener = rewardedSptwoListener;
    }

    /**
     * Replaces the Spthree listener.
     */
    public void setRewardedSpthreeListener(RewardedSpthreeListener rewardedSpthreeListener) {
        this.rewardedSpthreeListener = rewardedSpthreeListener;
    }

    /**
     * Replaces the Spfour listener.
     */
    public void setRewardedSpfourListener(RewardedSpfourListener rewardedSpfourListener) {
        this.rewardedSpfourListener = rewardedSpfourListener;
    }

    /**
     * Replaces the Standard listener.
     */
    public void setRewardedStandardListener(RewardedStandardListener rewardedStandardListener) {
        this.rewardedStandardListener = rewardedStandardListener;
    }

    public void setAdInfoListener(AdInfoListener adInfoListener) {
        this.adInfoListener = adInfoListener;
    }

    public void setRewardedAdLimit(long limit) {
        this.openAdsLimit = limit;
    }

    /**
     * Shows by entity class without touching any cache, so an entity cached for the same type
     * stays there. Only the generic slot's managers are used, whichever slot loaded the entity,
     * and placement-free show calls are made. A null or FacebookAdEntity shows nothing.
     */
    public void showRewardedAd(AdEntity adEntity) {
        if (adEntity != null) {
            AdCenterLog.info("centermanager  showRewardedAd  start  entity = " + adEntity.toString());
        } else {
            AdCenterLog.info("centermanager  showRewardedAd  start  entity is null ");
        }
        if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedAd  admob AdmobAdEntity");
            RewardedAdManager4.getInstance().showRewardedAd();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAd  AdmobInterstitialAdEntity");
                RewardedInterstitialAdManager.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAd  AdmobNormalInterstitialAdEntity");
                InterstitialAdManager.getInstance().show(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAd  ApplovinInterstitialAdEntity");
                ApplovinInterstitialAdLoader.getInstance().showAd(null);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAd  ApplovinRewardedAdEntity");
                ApplovinRewardedAdManagerV1.getInstance().showAd();
            }
        }
    }

    /**
     * Shows a cached generic rewarded ad for rewardedType, passing placement to the AppLovin ads. The
     * cache entry is removed before showing, so one load serves one show. With nothing cached, a
     * reload from the first entry starts and nothing is shown.
     */
    public void showRewardedAdWithPlacementAndType(String rewardedType, String placement) {
        AdCenterLog.info("centermanager showRewardedAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedAd(rewardedType);
        if (adEntity == null) {
            retryRewardedAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedAdWithPlacementAndType  admob AdmobAdEntity");
            RewardedAdManager4.getInstance().showRewardedAd();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAdWithPlacementAndType  AdmobInterstitialAdEntity");
                RewardedInterstitialAdManager.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAdWithPlacementAndType  AdmobNormalInterstitialAdEntity");
                InterstitialAdManager.getInstance().show(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAdWithPlacementAndType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialAdLoader.getInstance().showAdAtPlacement(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedAdWithPlacementAndType  ApplovinRewardedAdEntity");
                ApplovinRewardedAdManagerV1.getInstance().showAdWithPlacement(placement);
            }
        }
    }

    /**
     * Independ show: takes the cached entity and calls the Independ manager that matches its
     * class. On a miss it only starts a reload from entry 0 and gives the caller no sign;
     * showRewardedIndependAdWithTypeCallback reports the miss.
     */
    public void showRewardedIndependAdWithType(String rewardedType) {
        AdCenterLog.info("centermanager showRewardedIndependAdWithType call: " + rewardedType);
        AdEntity adEntity = takeRewardedIndependAd(rewardedType);
        if (adEntity == null) {
            retryRewardedIndependAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedIndependAdWithType  admob AdmobAdEntity");
            RewardedAdManager3.getInstance().show();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialIndependAdManager.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  AdmobNormalInterstitialAdEntity");
                NormalInterstitialManager.getInstance().show(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialCacheLoader.getInstance().showAd(null);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  ApplovinRewardedAdEntity");
                ApplovinRewardedAdManagerV2.getInstance().showAd();
            }
        }
    }

    /**
     * Same dispatch as showRewardedIndependAdWithType. onShowFailed runs before the reload, so the
     * caller learns of the miss even when the reload returns early for lack of a main activity.
     */
    public void showRewardedIndependAdWithTypeCallback(String rewardedType, ShowFailedCallback showFailedCallback) {
        AdCenterLog.info("centermanager showRewardedIndependAdWithType call: " + rewardedType);
        AdEntity adEntity = takeRewardedIndependAd(rewardedType);
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedIndependAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedIndependAdWithType  admob AdmobAdEntity");
            RewardedAdManager3.getInstance().show();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialIndependAdManager.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  AdmobNormalInterstitialAdEntity");
                NormalInterstitialManager.getInstance().show(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialCacheLoader.getInstance().showAd(null);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedIndependAdWithType  ApplovinRewardedAdEntity");
                ApplovinRewardedAdManagerV2.getInstance().showAd();
            }
        }
    }

    /**
     * The Solid show. The type picks the cached ad, and placement is passed only to the AppLovin
     * managers. A missing ad reports onShowFailed, then reloads from the first entry.
     */
    public void showRewardedSolidAdWithPlacementAndType(String rewardedType, String placement, ShowFailedCallback showFailedCallback) {
        // The cache entry is removed before dispatch. If the manager then cannot show, the entity
        // is gone and the next show goes through the miss path.
        AdCenterLog.info("centermanager showRewardedSolidAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedSolidAd(rewardedType);
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedSolidAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedSolidAdWithType  admob AdmobAdEntity");
            RewardedAdManagerV2.getInstance().showRewardedAd();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSolidAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialManager.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSolidAdWithType  AdmobNormalInterstitialAdEntity");
                InterstitialAdManager2.getInstance().show(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSolidAdWithType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialManager.getInstance().showAd(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSolidAdWithType  ApplovinRewardedAdEntity");
                ApplovinRewardedAdManagerV3.getInstance().showAdWithPlacement(placement);
            }
        }
    }

    /**
     * Specific show with show codes: AdMob rewarded records 1, rewarded interstitial 3,
     * interstitial 2 and interstitial native 4. The native branch starts
     * InterstitialNativeActivity with 4 and mainActivity as host. A miss reports onShowFailed and
     * reloads from entry 0.
     */
    public void showRewardedSpecificAdWithPlacementAndType(String rewardedType, String placement, ShowFailedCallback showFailedCallback) {
        AdCenterLog.info("centermanager showRewardedSpecificAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedSpecificAd(rewardedType);
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedSpecificAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedSpecificAdWithType  admob AdmobAdEntity");
            RewardedAdManager5.getInstance().showRewardedAd();
            setRewardedShowCode(1);
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpecificAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialAdManager2.getInstance().showRewardedAd();
                setRewardedShowCode(3);
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpecificAdWithType  AdmobNormalInterstitialAdEntity");
                InterstitialAdController.getInstance().show(null);
                setRewardedShowCode(2);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpecificAdWithType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialLoader.getInstance().showAd(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpecificAdWithType  ApplovinRewardedAdEntity");
                RewardedAdController.getInstance().showAd(placement);
            } else if (adEntity instanceof AdmobInterstitialNativeAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpecificAdWithType  AdmobInterstitialNativeAdEntity");
                // The activity is started from mainActivity, which the native load required to be
                // set.
                InterstitialNativeActivity.start(mainActivity, 4);
                setRewardedShowCode(4);
            }
        }
    }

    /**
     * Spone show with the same show codes as Specific. The interstitial native activity receives
     * 5, and placement goes to AppLovinInterstitialManager and RewardedAdController2.
     */
    public void showRewardedSponeAdWithPlacementAndType(String rewardedType, String placement, ShowFailedCallback showFailedCallback) {
        AdCenterLog.info("centermanager showRewardedSponeAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedSponeAd(rewardedType);
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedSponeAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedSponeAdWithType  admob AdmobAdEntity");
            RewardedAdManagerSecondary.getInstance().showRewardedAd();
            setRewardedShowCode(1);
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSponeAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialAdManager4.getInstance().showRewardedAd();
                setRewardedShowCode(3);
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSponeAdWithType  AdmobNormalInterstitialAdEntity");
                AdmobInterstitialPreloader.getInstance().show(null);
                setRewardedShowCode(2);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSponeAdWithType  ApplovinInterstitialAdEntity");
                AppLovinInterstitialManager.getInstance().showAd(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSponeAdWithType  ApplovinRewardedAdEntity");
                RewardedAdController2.getInstance().showRewardedAd(placement);
            } else if (adEntity instanceof AdmobInterstitialNativeAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSponeAd  InterstitialNativeActivity");
                InterstitialNativeActivity.start(mainActivity, 5);
                setRewardedShowCode(4);
            }
        }
    }

    /**
     * Sptwo show. Only its interstitial native branch records a show code (4) and starts the
     * activity with 8; the AdMob branches leave rewardedShowCode unchanged.
     */
    public void showRewardedSptwoAdWithPlacementAndType(String rewardedType, String placement, ShowFailedCallback showFailedCallback) {
        AdCenterLog.info("centermanager showRewardedSptwoAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedSptwoAd(rewardedType);
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedSptwoAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedSptwoAdWithType  admob AdmobAdEntity");
            RewardedAdManager.getInstance().showRewardedAd();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSptwoAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialManager2.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSptwoAdWithType  AdmobNormalInterstitialAdEntity");
                AdmobInterstitialManager3.getInstance().showAd(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSptwoAdWithType  ApplovinInterstitialAdEntity");
                AppLovinInterstitialHelper.getInstance().showAd(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSptwoAdWithType  ApplovinRewardedAdEntity");
                ApplovinRewardedAdLoader.getInstance().showAd(placement);
            } else if (adEntity instanceof AdmobInterstitialNativeAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSptwoAdWithType  InterstitialNativeActivity");
                InterstitialNativeActivity.start(mainActivity, 8);
                setRewardedShowCode(4);
            }
        }
    }

    /**
     * Spthree show with the show codes of Specific. AdmobRewardedInterstitialManager is asked
     * through showIfReady, and the interstitial native activity receives 6.
     */
    public void showRewardedSpthreeAdWithPlacementAndType(String rewardedType, String placement, ShowFailedCallback showFailedCallback) {
        AdCenterLog.info("centermanager showRewardedSpthreeAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedSpthreeAd(rewardedType);
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedSpthreeAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedSpthreeAdWithType  admob AdmobAdEntity");
            AdmobRewardManager.getInstance().showAd();
            setRewardedShowCode(1);
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpthreeAdWithType  AdmobInterstitialAdEntity");
                AdmobRewardedInterstitialManager.getInstance().showIfReady();
                setRewardedShowCode(3);
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpthreeAdWithType  AdmobNormalInterstitialAdEntity");
                AdmobInterstitialPreloader2.getInstance().showAd(null);
                setRewardedShowCode(2);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpthreeAdWithType  ApplovinInterstitialAdEntity");
                AppLovinInterstitialController.getInstance().showAd(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpthreeAdWithType  ApplovinRewardedAdEntity");
                RewardedAdLoader.getInstance().showAd(placement);
            } else if (adEntity instanceof AdmobInterstitialNativeAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpthreeAdWithType  InterstitialNativeActivity");
                InterstitialNativeActivity.start(mainActivity, 6);
                setRewardedShowCode(4);
            }
        }
    }

    /**
     * Spfour show takes neither placement nor a failure callback, so a miss only reloads silently
     * from entry 0. The interstitial native branch starts the activity with 9 and records code 4.
     */
    public void showRewardedSpfourAdWithType(String rewardedType) {
        AdCenterLog.info("centermanager showRewardedSpfourAdWithType call: " + rewardedType);
        AdEntity adEntity = takeRewardedSpfourAd(rewardedType);
        if (adEntity == null) {
            retryRewardedSpfourAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedSpfourAdWithType  admob AdmobAdEntity");
            RewardedAdManagerPrimary.getInstance().showRewardedAd();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpfourAdWithType  AdmobInterstitialAdEntity");
                RewardedInterstitialAdManager3.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpfourAdWithType  AdmobNormalInterstitialAdEntity");
                AdmobInterstitialManager2.getInstance().show(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpfourAdWithType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialPresenter.getInstance().showAd(null);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpfourAdWithType  ApplovinRewardedAdEntity");
                RewardedAdPresenter.getInstance().showAd();
            } else if (adEntity instanceof AdmobInterstitialNativeAdEntity) {
                AdCenterLog.info("centermanager  showRewardedSpfourAdWithType  InterstitialNativeActivity");
                InterstitialNativeActivity.start(mainActivity, 9);
                setRewardedShowCode(4);
            }
        }
    }

    public void showRewardedStandardAdWithPlacementAndType(String rewardedType, String placement, ShowFailedCallback showFailedCallback) {
        AdCenterLog.info("centermanager showRewardedStandardAdWithPlacementAndType call: " + rewardedType);
        AdEntity adEntity = takeRewardedStandardAd(rewardedType);
        // Set only when an entity was taken, and cleared on a miss. It stays set until the
        // Standard callback receives a close, and isRewardedShowing reads it meanwhile.
        rewardedStandardShowingType = adEntity == null ? null : rewardedType;
        if (adEntity == null) {
            if (showFailedCallback != null) {
                showFailedCallback.onShowFailed();
            }
            retryRewardedStandardAdLoad(rewardedType);
        } else if (adEntity instanceof AdmobAdEntity) {
            AdCenterLog.info("centermanager  showRewardedStandardAdWithType  admob AdmobAdEntity");
            RewardedAdManager2.getInstance().showRewardedAd();
        } else if (!(adEntity instanceof FacebookAdEntity)) {
            if (adEntity instanceof AdmobInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedStandardAdWithType  AdmobInterstitialAdEntity");
                StandardRewardedInterstitialManager.getInstance().showRewardedAd();
            } else if (adEntity instanceof AdmobNormalInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedStandardAdWithType  AdmobNormalInterstitialAdEntity");
                AdmobInterstitialController.getInstance().showAd(null);
            } else if (adEntity instanceof ApplovinInterstitialAdEntity) {
                AdCenterLog.info("centermanager  showRewardedStandardAdWithType  ApplovinInterstitialAdEntity");
                ApplovinInterstitialAd.getInstance().showAd(null, placement);
            } else if (adEntity instanceof ApplovinRewardedAdEntity) {
                AdCenterLog.info("centermanager  showRewardedStandardAdWithType  ApplovinRewardedAdEntity");
                ApplovinRewardedAdFallbackLoader.getInstance().showAd(placement);
            } else if (adEntity instanceof AdmobInterstitialNativeAdEntity) {
                // The interstitial native activity receives 7 for the Standard slot; only this
                // branch records a show code here.
                AdCenterLog.info("centermanager  showRewardedStandardAdWithType  InterstitialNativeActivity");
                InterstitialNativeActivity.start(mainActivity, 7);
                setRewardedShowCode(4);
            }
        }
    }

    /**
     * Starts the launch waterfall at entry 0 with a timeout of timeoutMillis milliseconds. The
     * timeout is armed before the null check, so a null activity gives onFinished(false) at once
     * and possibly again when the timer fires. interstitialList must not be empty, since entry 0
     * is read directly, and appOpenAdsCallback must not be null when activity can be null.
     */
    public void startInterOrOpenAds(Activity activity, long timeoutMillis, AppOpenAdsManager.AppOpenAdsCallback appOpenAdsCallback) {
        this.openAdsCallback = appOpenAdsCallback;
        scheduleAppOpenTimeout(timeoutMillis);
        if (activity == null) {
            this.openAdsCallback.onFinished(false);
            return;
        }
        // Every start begins at the first entry, even if an earlier launch stopped further down.
        this.currentInterstitialIndex = 0;
        AdEntity adEntity = this.interstitialList.get(this.currentInterstitialIndex);
        AdCenterLog.info("adcenterManager startInterOrOpenAdsForMultiple mInterstitialList.size=" + this.interstitialList.size() + ", currentInterstitialIndex=" + this.currentInterstitialIndex + ", id=" + adEntity.getAdId());
        showOpenAdsMultiple(adEntity, activity, timeoutMillis);
    }

    /**
     * Reports success (true) to the current launch callback. The field is read once into a local,
     * so a resetInterstitial between check and call cannot turn it into a null call.
     */
    public void invokeOpenAdsCallback() {
        AppOpenAdsManager.AppOpenAdsCallback callback = this.openAdsCallback;
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    /**
     * Passes every app-open ad id, in config order, to AppOpenAdsManager. An empty list leaves the
     * ids from before in place. application must already be set by initAdMob.
     */
    private void initAppOpenAds(List<AdEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initAppOpenAdsData  list is null or empty");
            return;
        }
        List<String> adIds = new ArrayList<>();
        for (AdEntity adEntity : list) {
            adIds.add(adEntity.getAdId());
        }
        AdCenterLog.info("centermanager initAppOpenAdsData  start, ids size = " + adIds.size());
        AppOpenAdsManager.getInstance().init(this.application).setIdList(adIds);
    }

    public void initInterstitialAd(List<AdEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // The list is replaced in place, and currentInterstitialIndex is not reset here;
            // startInterOrOpenAds and the ON_STOP observer reset it.
            this.interstitialList.clear();
            this.interstitialList.addAll(list);
            AdCenterLog.info("centermanager initInterstitialAd, mInterstitialList size=" + this.interstitialList.size());
            // The process-lifecycle observer is added only on the first call with a non-empty
            // list. LifecycleRegistry requires addObserver on the main thread.
            if (this.lifecycleObserverAdded) {
                return;
            }
            this.lifecycleObserverAdded = true;
            // Adding the observer replays the lifecycle events up to the process's current state.
            // If the process has already started, ON_CREATE and then ON_START arrive during this
            // call, and that first ON_START consumes appCreated.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                                                                       // Backgrounding marks the next start as hot, allows
                                                                       // one hot-start ad again, and sends the launch
                                                                       // waterfall back to its first entry.
                                                                       @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                                                                       private void onAppBackground() {
                                                                           AdCenterLog.info("centermanager ProcessLifecycleOwner onAppBackground");
                                                                           AdCenterManager.this.appBackgrounded = true;
                                                                           AdCenterManager.this.hotInAdShowed = false;
                                                                           AdCenterManager.this.resetInterstitialIndex();
                                                                       }

                                                                       @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                                                       private void onAppDestory() {}

                                                                       // A VIP user is ignored entirely. The first start
                                                                       // after ON_CREATE clears appCreated and resets
                                                                       // AppOpenAdsManager's timed-out state. Every later
                                                                       // start notifies appForegroundListener when one is
                                                                       // set.
                                                                       @OnLifecycleEvent(Lifecycle.Event.ON_START)
                                                                       private void onAppForeground() {
                                                                           AdCenterLog.info("centermanager ProcessLifecycleOwner onAppForeground  isVip=" + AdCenterManager.this.vip);
                                                                           if (AdCenterManager.this.isVip()) {
                                                                               return;
                                                                           }
                                                                           if (AdCenterManager.this.appCreated) {
                                                                               AdCenterManager.this.appCreated = false;
                                                                               AppOpenAdsManager.getInstance().setTimedOut(false);
                                                                           } else if (AdCenterManager.this.appForegroundListener != null) {
                                                                               AdCenterManager.this.appForegroundListener.onResume();
                                                                           }
                                                                       }

                                                                       // ON_CREATE comes once per process, so appCreated is
                                                                       // true only until the first ON_START.
                                                                       @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                                                                       private void onAppCreate() {
                                                                           AdCenterLog.info("adcenter  AppOpenAdsManager ProcessLifecycleOwner onAppCreate");
                                                                           AdCenterManager.this.appCreated = true;
                                                                       }
                                                                   }
            );
        } else {
            AdCenterLog.info("centermanager initInterstitialAd list null or empty");
        }
    }

    /**
     * Empties the containers of every loader of the type and releases their ads.
     * nativeLoadersPending keeps its list, so loadNextNativeAd can still continue after a release.
     */
    public void releaseNativeLayout(String nativeType) {
        AdCenterLog.info("centermanager releaseNativeLayout start type=" + nativeType);
        clearNativeLayouts(nativeType);
    }

    /**
     * Walks all loaders of the type, not only the one started last. A loader that is not a
     * BaseAdLoader, ApplovinBannerAd or AdaptiveBannerAd is cast to ApplovinMrecAd.
     */
    private void clearNativeLayouts(String nativeType) {
        if (this.nativeLoaders.containsKey(nativeType)) {
            List<AdBannerBase> list = this.nativeLoaders.get(nativeType);
            if (!CollectionUtils.isEmpty(list)) {
                for (AdBannerBase adBannerBase : list) {
                    LinearLayout container;
                    boolean isBaseLoader = adBannerBase instanceof BaseAdLoader;
                    if (isBaseLoader) {
                        container = ((BaseAdLoader) adBannerBase).getLayout();
                    } else if (adBannerBase instanceof ApplovinBannerAd) {
                        container = ((ApplovinBannerAd) adBannerBase).getContainer();
                    } else if (adBannerBase instanceof AdaptiveBannerAd) {
                        container = ((AdaptiveBannerAd) adBannerBase).getContainer();
                    } else {
                        container = ((ApplovinMrecAd) adBannerBase).getContainer();
                    }
                    // Only a loader still bound to a container loses its container and listener;
                    // releaseAdLoader below runs for every loader, bound or not.
                    if (container != null) {
                        container.removeAllViews();
                        if (isBaseLoader) {
                            BaseAdLoader baseAdLoader = (BaseAdLoader) adBannerBase;
                            baseAdLoader.setLayout(null);
                            baseAdLoader.setCallback(null);
                        } else if (adBannerBase instanceof ApplovinBannerAd) {
                            ApplovinBannerAd applovinBannerAd = (ApplovinBannerAd) adBannerBase;
                            applovinBannerAd.setContainer(null);
                            applovinBannerAd.setListener(null);
                        } else if (adBannerBase instanceof AdaptiveBannerAd) {
                            AdaptiveBannerAd adaptiveBannerAd = (AdaptiveBannerAd) adBannerBase;
                            adaptiveBannerAd.setContainer(null);
                            adaptiveBannerAd.setCallback(null);
                        } else if (adBannerBase instanceof ApplovinMrecAd) {
                            ApplovinMrecAd applovinMrecAd = (ApplovinMrecAd) adBannerBase;
                            applovinMrecAd.setContainer(null);
                            applovinMrecAd.setListener(null);
                        } else {
                            AdCenterLog.info("centermanager releaseNativeLayout releaselayout failed class=" + adBannerBase.getClass().getName());
                        }
                        AdCenterLog.info("centermanager releaseNativeLayout releaselayout success type=" + nativeType);
                    }
                    releaseAdLoader(adBannerBase);
                }
            }
        }
    }

    /**
     * Creates, per native type, one loader per config entry in order, matching each platform
     * string against the PlatformType values; other platforms are skipped. A type's earlier
     * loaders are replaced, while types no longer configured keep theirs. Run it after the config
     * is applied and before the first native load.
     */
    public void buildNativeLoaders() {
        for (NativeEntity nativeEntity : this.nativeEntities) {
            List<AdBannerBase> loaders = new ArrayList<>();
            for (AdEntity adEntity : nativeEntity.getAdList()) {
                // getPlatform must not return null, since equals is called on it; the same holds
                // in every platform check of this class.
                if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
                    NativeAdLoader nativeAdLoader = new NativeAdLoader(adEntity.getAdId());
                    nativeAdLoader.setType(nativeEntity.getType());
                    // Heights are converted from dp to pixels once, here. Example: 100 dp at
                    // density 3.0 gives 300 px.
                    nativeAdLoader.setHeight(dpToPx(nativeEntity.getHeight()));
                    nativeAdLoader.setStyleType(nativeEntity.getStyleType());
                    loaders.add(nativeAdLoader);
                } else if (adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
                    BaseAdLoader facebookNativeAdLoader = new FacebookNativeAdLoader(adEntity.getAdId());
                    facebookNativeAdLoader.setType(nativeEntity.getType());
                    facebookNativeAdLoader.setHeight(dpToPx(nativeEntity.getHeight()));
                    loaders.add(facebookNativeAdLoader);
                } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN.getValue())) {
                    BaseAdLoader applovinNativeAdLoader = new ApplovinNativeAdLoader(adEntity.getAdId());
                    applovinNativeAdLoader.setType(nativeEntity.getType());
                    applovinNativeAdLoader.setHeight(dpToPx(nativeEntity.getHeight()));
                    applovinNativeAdLoader.setPlacement(adEntity.getPlacement());
                    loaders.add(applovinNativeAdLoader);
                } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_BANNER.getValue())) {
                    // Banner, AppLovin banner and MREC loaders take the native type in their
                    // constructor; only the AppLovin ones also get the entry's placement.
                    loaders.add(new AdaptiveBannerAd(adEntity.getAdId(), nativeEntity.getType()));
                } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_BANNER.getValue())) {
                    ApplovinBannerAd applovinBannerAd = new ApplovinBannerAd(adEntity.getAdId(), nativeEntity.getType());
                    applovinBannerAd.setPlacement(adEntity.getPlacement());
                    loaders.add(applovinBannerAd);
                } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_MREC.getValue())) {
                    ApplovinMrecAd applovinMrecAd = new ApplovinMrecAd(adEntity.getAdId(), nativeEntity.getType());
                    applovinMrecAd.setPlacement(adEntity.getPlacement());
                    loaders.add(applovinMrecAd);
                }
            }
            // put replaces the loaders of the same type. When two native entities share a type,
            // the later one's loaders win.
            this.nativeLoaders.put(nativeEntity.getType(), loaders);
        }
    }

    /**
     * Starts the first loader of the type in linearLayout with nativeLayoutListener and keeps the
     * rest for loadNextNativeAd. It does nothing when no loaders were built or the type has none.
     * Unlike loadNativeAd, it does not empty the containers of an earlier fill.
     */
    public void loadNativeAdWithCallback(String nativeType, LinearLayout linearLayout, NativeLayoutListener nativeLayoutListener) {
        AdCenterLog.info("centermanager loadNativeAdWithCallback start type=" + nativeType);
        if (this.nativeLoaders != null && this.nativeLoaders.size() != 0) {
            List<AdBannerBase> list = this.nativeLoaders.get(nativeType);
            // An earlier fill of this type is abandoned before the new one starts, even when the
            // type turns out to have no loaders.
            if (this.nativeLoadersPending.containsKey(nativeType)) {
                this.nativeLoadersPending.remove(nativeType);
            }
            if (!CollectionUtils.isEmpty(list)) {
                List<AdBannerBase> pending = new ArrayList<>();
                // A copy is made so that removing the first loader leaves nativeLoaders intact.
                // The loader objects themselves are shared between the two lists.
                pending.addAll(list);
                AdBannerBase adBannerBase = pending.remove(0);
                if (adBannerBase instanceof BaseAdLoader) {
                    BaseAdLoader baseAdLoader = (BaseAdLoader) adBannerBase;
                    baseAdLoader.setCallback(nativeLayoutListener);
                    baseAdLoader.setLayout(linearLayout);
                } else if (adBannerBase instanceof AdaptiveBannerAd) {
                    AdaptiveBannerAd adaptiveBannerAd = (AdaptiveBannerAd) adBannerBase;
                    adaptiveBannerAd.setContainer(linearLayout);
                    adaptiveBannerAd.setCallback(nativeLayoutListener);
                } else if (adBannerBase instanceof ApplovinBannerAd) {
                    ApplovinBannerAd applovinBannerAd = (ApplovinBannerAd) adBannerBase;
                    applovinBannerAd.setContainer(linearLayout);
                    applovinBannerAd.setListener(nativeLayoutListener);
                } else {
                    ApplovinMrecAd applovinMrecAd = (ApplovinMrecAd) adBannerBase;
                    applovinMrecAd.setContainer(linearLayout);
                    applovinMrecAd.setListener(nativeLayoutListener);
                }
                // The pending list is stored before the start, so a failure reported during
                // startNativeAd already finds the rest of the waterfall.
                this.nativeLoadersPending.put(nativeType, pending);
                startNativeAd(adBannerBase, linearLayout, nativeLayoutListener);
            }
        }
    }

    /**
     * Variant without a callback that clears earlier content: if a fill of this type is pending,
     * every loader's container is emptied and its ad released first. A null linearLayout makes
     * startNativeAd preload without a view.
     */
    public void loadNativeAd(String nativeType, LinearLayout linearLayout) {
        AdCenterLog.info("centermanager loadNativeAd start type=" + nativeType);
        if (this.nativeLoaders != null && this.nativeLoaders.size() != 0) {
            List<AdBannerBase> list = this.nativeLoaders.get(nativeType);
            if (this.nativeLoadersPending.containsKey(nativeType)) {
                clearNativeLayouts(nativeType);
                this.nativeLoadersPending.remove(nativeType);
            }
            List<AdBannerBase> pending = new ArrayList<>();
            if (!CollectionUtils.isEmpty(list)) {
                pending.addAll(list);
                AdBannerBase adBannerBase = pending.remove(0);
                // Only the layout is bound; a callback set on the loader by an earlier fill stays
                // in place.
                if (adBannerBase instanceof BaseAdLoader) {
                    ((BaseAdLoader) adBannerBase).setLayout(linearLayout);
                } else if (adBannerBase instanceof AdaptiveBannerAd) {
                    ((AdaptiveBannerAd) adBannerBase).setContainer(linearLayout);
                } else if (adBannerBase instanceof ApplovinBannerAd) {
                    ((ApplovinBannerAd) adBannerBase).setContainer(linearLayout);
                } else {
                    ((ApplovinMrecAd) adBannerBase).setContainer(linearLayout);
                }
                this.nativeLoadersPending.put(nativeType, pending);
                // The listener passed on is null, so a cache hit in startNativeAd reports to no
                // one.
                startNativeAd(adBannerBase, linearLayout, null);
            }
        }
    }

    /**
     * Tries the next untried loader of the type. It does nothing if no fill of the type was
     * started. When the pending list is empty, the listener gets onNativeLayoutFailed. A null
     * listener keeps whatever callback the loader already has.
     */
    public void loadNextNativeAd(String nativeType, LinearLayout linearLayout, NativeLayoutListener nativeLayoutListener) {
        AdCenterLog.info("centermanager loadNextNativeAd start type=" + nativeType);
        if (this.nativeLoadersPending.containsKey(nativeType)) {
            List<AdBannerBase> list = this.nativeLoadersPending.get(nativeType);
            if (CollectionUtils.isEmpty(list)) {
                if (nativeLayoutListener != null) {
                    nativeLayoutListener.onNativeLayoutFailed(linearLayout);
                }
                return;
            }
            // The front loader is removed from the stored list itself, so the put below stores the
            // same object. Example: pending [B, C] becomes [C] with B started.
            AdBannerBase adBannerBase = list.remove(0);
            boolean isBaseLoader = adBannerBase instanceof BaseAdLoader;
            if (isBaseLoader) {
                BaseAdLoader baseAdLoader = (BaseAdLoader) adBannerBase;
                baseAdLoader.setLayout(linearLayout);
                if (nativeLayoutListener != null) {
                    baseAdLoader.setCallback(nativeLayoutListener);
                }
            } else if (adBannerBase instanceof AdaptiveBannerAd) {
                AdaptiveBannerAd adaptiveBannerAd = (AdaptiveBannerAd) adBannerBase;
                adaptiveBannerAd.setContainer(linearLayout);
                if (nativeLayoutListener != null) {
                    adaptiveBannerAd.setCallback(nativeLayoutListener);
                }
            } else if (adBannerBase instanceof ApplovinBannerAd) {
                ApplovinBannerAd applovinBannerAd = (ApplovinBannerAd) adBannerBase;
                applovinBannerAd.setContainer(linearLayout);
                if (nativeLayoutListener != null) {
                    applovinBannerAd.setListener(nativeLayoutListener);
                }
            } else {
                ApplovinMrecAd applovinMrecAd = (ApplovinMrecAd) adBannerBase;
                applovinMrecAd.setContainer(linearLayout);
                if (nativeLayoutListener != null) {
                    applovinMrecAd.setListener(nativeLayoutListener);
                }
            }
            this.nativeLoadersPending.put(nativeType, list);
            // The layout is read back from the loader, which is the linearLayout just bound to it.
            if (isBaseLoader) {
                startNativeAd(adBannerBase, ((BaseAdLoader) adBannerBase).getLayout(), nativeLayoutListener);
            } else if (adBannerBase instanceof AdaptiveBannerAd) {
                startNativeAd(adBannerBase, ((AdaptiveBannerAd) adBannerBase).getContainer(), nativeLayoutListener);
            } else if (adBannerBase instanceof ApplovinBannerAd) {
                startNativeAd(adBannerBase, ((ApplovinBannerAd) adBannerBase).getContainer(), nativeLayoutListener);
            } else {
                startNativeAd(adBannerBase, ((ApplovinMrecAd) adBannerBase).getContainer(), nativeLayoutListener);
            }
        }
    }

    /**
     * Frees the loaded ad of each known loader kind. Other kinds are only logged, and null is
     * ignored.
     */
    private void releaseAdLoader(AdBannerBase adBannerBase) {
        if (adBannerBase == null) {
            return;
        }
        // NativeAdLoader is checked before the other kinds, so its own clearNativeAd is the one
        // called.
        if (adBannerBase instanceof NativeAdLoader) {
            ((NativeAdLoader) adBannerBase).clearNativeAd();
        } else if (adBannerBase instanceof FacebookNativeAdLoader) {
            ((FacebookNativeAdLoader) adBannerBase).clearNativeAd();
        } else if (adBannerBase instanceof AdaptiveBannerAd) {
            ((AdaptiveBannerAd) adBannerBase).release();
        } else if (adBannerBase instanceof ApplovinNativeAdLoader) {
            ((ApplovinNativeAdLoader) adBannerBase).clearNativeAd();
        } else if (adBannerBase instanceof ApplovinBannerAd) {
            ((ApplovinBannerAd) adBannerBase).release();
        } else if (adBannerBase instanceof ApplovinMrecAd) {
            ((ApplovinMrecAd) adBannerBase).release();
        } else {
            AdCenterLog.info("centermanager releaseAdLoader failed  loader = " + adBannerBase.getClass().getName());
        }
    }

    /**
     * Builds a view for the loader and starts it. A null linearLayout marks the view for ahead
     * loading and leaves it detached, so the ad loads without being shown; otherwise the view is
     * added to the layout. AdMob views first try a preloaded ad from nativeAdCache by type and
     * first ad id.
     */
    private void startNativeAd(AdBannerBase adBannerBase, LinearLayout linearLayout, NativeLayoutListener nativeLayoutListener) {
        if (adBannerBase instanceof NativeAdLoader) {
            AdCenterLog.info("centermanager  startNativeAd  NativeAdLoader");
            NativeAdLoader nativeAdLoader = (NativeAdLoader) adBannerBase;
            // The downgrade changes the shared loader, so later fills of this type keep style 0.
            // Example: style 4 with ahead loading off becomes 0 and gets a NativeAdView.
            if (nativeAdLoader.getStyleType() >= 3 && !isAheadLoadEnabled()) {
                nativeAdLoader.setStyleType(0);
            }
            // Style types map to views: 1 CustomBigNativeAdView, 2 CustomBannerNativeAdView, 3
            // MVMMainNativeAdView, 5 MVMSmallNativeAdView, 4 MVMBigNativeAdView, 6
            // MVMTempNativeAdView, and any other value NativeAdView.
            if (nativeAdLoader.getStyleType() == 1) {
                CustomBigNativeAdView customBigNativeAdView = new CustomBigNativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    customBigNativeAdView.setAheadLoad(true);
                }
                customBigNativeAdView.setHeight(nativeAdLoader.getHeight());
                customBigNativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    customBigNativeAdView.populateNativeAd(nativeAd);
                    // Only a cache hit reports loaded from this method, at once and with a layout
                    // that may be null. A remote load reports nothing from here.
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    customBigNativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(customBigNativeAdView);
                }
            } else if (nativeAdLoader.getStyleType() == 2) {
                CustomBannerNativeAdView customBannerNativeAdView = new CustomBannerNativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    customBannerNativeAdView.setAheadLoad(true);
                }
                customBannerNativeAdView.setHeight(nativeAdLoader.getHeight());
                customBannerNativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    customBannerNativeAdView.populateNativeAd(nativeAd);
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    customBannerNativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(customBannerNativeAdView);
                }
            } else if (nativeAdLoader.getStyleType() == 3) {
                MVMMainNativeAdView mvmMainNativeAdView = new MVMMainNativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    mvmMainNativeAdView.setAheadLoad(true);
                }
                mvmMainNativeAdView.setHeight(nativeAdLoader.getHeight());
                mvmMainNativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    mvmMainNativeAdView.renderAd(nativeAd);
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    mvmMainNativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(mvmMainNativeAdView);
                }
            } else if (nativeAdLoader.getStyleType() == 5) {
                MVMSmallNativeAdView mvmSmallNativeAdView = new MVMSmallNativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    mvmSmallNativeAdView.setAheadLoad(true);
                }
                mvmSmallNativeAdView.setHeight(nativeAdLoader.getHeight());
                mvmSmallNativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    mvmSmallNativeAdView.renderAd(nativeAd);
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    mvmSmallNativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(mvmSmallNativeAdView);
                }
            } else if (nativeAdLoader.getStyleType() == 4) {
                MVMBigNativeAdView mvmBigNativeAdView = new MVMBigNativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    mvmBigNativeAdView.setAheadLoad(true);
                }
                mvmBigNativeAdView.setHeight(nativeAdLoader.getHeight());
                mvmBigNativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    mvmBigNativeAdView.renderAd(nativeAd);
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    mvmBigNativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(mvmBigNativeAdView);
                }
            } else if (nativeAdLoader.getStyleType() == 6) {
                MVMTempNativeAdView mvmTempNativeAdView = new MVMTempNativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    mvmTempNativeAdView.setAheadLoad(true);
                }
                mvmTempNativeAdView.setHeight(nativeAdLoader.getHeight());
                mvmTempNativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    mvmTempNativeAdView.renderAd(nativeAd);
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    mvmTempNativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(mvmTempNativeAdView);
                }
            } else {
                NativeAdView nativeAdView = new NativeAdView(this.application.getApplicationContext());
                if (linearLayout == null) {
                    nativeAdView.setAheadLoad(true);
                }
                nativeAdView.setHeight(nativeAdLoader.getHeight());
                nativeAdView.setNativeAdLoader(nativeAdLoader);
                NativeAd nativeAd = takeNativeAd(nativeAdLoader.getType(), nativeAdLoader.getNativeAdIdOne());
                if (nativeAd != null) {
                    AdCenterLog.info("admob native cache, load local cache");
                    nativeAdView.renderNativeAd(nativeAd);
                    if (nativeLayoutListener != null) {
                        nativeLayoutListener.onNativeLayoutLoaded(linearLayout);
                    }
                } else {
                    AdCenterLog.info("admob native cache, load remote ad");
                    nativeAdView.loadAd();
                }
                if (linearLayout != null) {
                    linearLayout.addView(nativeAdView);
                }
            }
        } else if (adBannerBase instanceof FacebookNativeAdLoader) {
            AdCenterLog.info("centermanager  startNativeAd  FacebookNativeAdLoader");
            FacebookNativeAdView facebookNativeAdView = new FacebookNativeAdView(this.application.getApplicationContext());
            FacebookNativeAdLoader facebookNativeAdLoader = (FacebookNativeAdLoader) adBannerBase;
            facebookNativeAdView.setFacebookNativeAdLoader(facebookNativeAdLoader);
            facebookNativeAdView.setHeight(facebookNativeAdLoader.getHeight());
            facebookNativeAdView.reload();
            if (linearLayout != null) {
                linearLayout.addView(facebookNativeAdView);
            }
        } else if (adBannerBase instanceof ApplovinNativeAdLoader) {
            AdCenterLog.info("centermanager  startNativeAd  ApplovinNativeAdLoader");
            ApplovinNativeAdView applovinNativeAdView = new ApplovinNativeAdView(this.application.getApplicationContext());
            ApplovinNativeAdLoader applovinNativeAdLoader = (ApplovinNativeAdLoader) adBannerBase;
            applovinNativeAdView.setNativeAdLoader(applovinNativeAdLoader);
            applovinNativeAdView.setHeight(applovinNativeAdLoader.getHeight());
            // AppLovin native loads run with mainActivity as their activity.
            applovinNativeAdView.startLoad(this.mainActivity);
            if (linearLayout != null) {
                linearLayout.addView(applovinNativeAdView);
            }
        } else if (adBannerBase instanceof AdaptiveBannerAd) {
            AdCenterLog.info("centermanager  startNativeAd  AdaptiveNativeBannersAd");
            AdaptiveBannerAd adaptiveBannerAd = (AdaptiveBannerAd) adBannerBase;
            if (linearLayout != null) {
                adaptiveBannerAd.loadBanner(this.mainActivity, linearLayout);
            } else {
                adaptiveBannerAd.loadAheadBanner(this.mainActivity);
            }
        } else if (adBannerBase instanceof ApplovinBannerAd) {
            AdCenterLog.info("centermanager  startNativeAd  ApplovinBannersAd");
            ApplovinBannerAd applovinBannerAd = (ApplovinBannerAd) adBannerBase;
            if (linearLayout != null) {
                applovinBannerAd.loadBanner(this.mainActivity, linearLayout);
            } else {
                applovinBannerAd.preloadBanner(this.mainActivity);
            }
        } else if (adBannerBase instanceof ApplovinMrecAd) {
            AdCenterLog.info("centermanager  startNativeAd  ApplovinMRECsAd");
            ApplovinMrecAd applovinMrecAd = (ApplovinMrecAd) adBannerBase;
            if (linearLayout != null) {
                applovinMrecAd.loadMrec(this.mainActivity, linearLayout);
            } else {
                applovinMrecAd.preloadMrec(this.mainActivity);
            }
        } else {
            AdCenterLog.info("centermanager  startNativeAd  other !!!!!!!");
        }
    }

    /**
     * Arms the launch timeout. postDelayed reads timeoutMillis in milliseconds: 7000 fires seven
     * seconds later. Looper.myLooper() is null on a thread without a Looper, and Handler then
     * throws, so call this from the main thread or another looper thread.
     */
    private void scheduleAppOpenTimeout(final long timeoutMillis) {
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           AdCenterLog.info("adcenter  AppOpenAdsManager time arrive timeAdShowLimit = " + timeoutMillis);
                                                           // An open ad on screen when the timer fires keeps
                                                           // the flow going. The timer is not armed again, so
                                                           // no later timeout follows for this launch.
                                                           if (AdCenterManager.this.isOpenAdShowing()) {
                                                               return;
                                                           }
                                                           // Otherwise the waterfall goes back to entry 0,
                                                           // AppOpenAdsManager is told of the timeout, and the
                                                           // caller gets onFinished(false).
                                                           AdCenterManager.this.resetInterstitialIndex();
                                                           AppOpenAdsManager.getInstance().onTimeout();
                                                           if (AdCenterManager.this.openAdsCallback != null) {
                                                               AdCenterManager.this.openAdsCallback.onFinished(false);
                                                           }
                                                       }
                                                   },
                timeoutMillis
        );
    }

    /**
     * Applies each section in a fixed order: launch waterfall, app-open ids, native definitions,
     * then the eleven rewarded slots. Native loaders are not rebuilt here, so buildNativeLoaders
     * has to run afterwards. Rewarded working lists are not refilled either; each keeps its old
     * entries until its fill method runs.
     */
    private void applyConfig(AdCenterDataEntity adCenterDataEntity) {
        initInterstitialAd(adCenterDataEntity.getInterstitialList());
        initAppOpenAds(adCenterDataEntity.getAppOpenList());
        initNativeAdLoader(adCenterDataEntity.getNativeList());
        initRewardedAd(adCenterDataEntity.getRewardedList());
        initRewardedIndependAd(adCenterDataEntity.getRewardedIndependList());
        initRewardedStandardAd(adCenterDataEntity.getRewardedStandardList());
        initRewardedSolidAd(adCenterDataEntity.getRewardedSolidList());
        initRewardedSpecificAd(adCenterDataEntity.getRewardedSpecificList());
        initRewardedSponeAd(adCenterDataEntity.getRewardedSponeList());
        initRewardedSptwoAd(adCenterDataEntity.getRewardedSptwoList());
        initRewardedSpthreeAd(adCenterDataEntity.getRewardedSpthreeList());
        initRewardedSpfourAd(adCenterDataEntity.getRewardedSpfourList());
        initRewardedSpfiveAd(adCenterDataEntity.getRewardedSpfiveList());
        initRewardedSpsixAd(adCenterDataEntity.getRewardedSpsixList());
    }

    /**
     * Replaces the native definitions only when the new list is non-empty; an empty section keeps
     * the old ones.
     */
    public void initNativeAdLoader(List<NativeEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initNativeAdLoader");
            this.nativeEntities.clear();
            this.nativeEntities.addAll(list);
        }
    }

    /**
     * Replaces the whole generic map with the new types; with two entries of the same type, the
     * later entry's list wins. The index returns to 0 while the working list still holds the
     * earlier config's entries until fillRewardedList runs.
     */
    public void initRewardedAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedAd");
            if (this.rewardedAdsMap != null && this.rewardedAdsMap.size() > 0) {
                this.rewardedAdsMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedAdsMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedIndex();
        }
    }

    /**
     * Same replacement rule for Independ. It logs under the generic initRewardedAd name.
     */
    public void initRewardedIndependAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedAd");
            if (this.rewardedIndependMap != null && this.rewardedIndependMap.size() > 0) {
                this.rewardedIndependMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedIndependMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedIndependIndex();
        }
    }

    /**
     * Replaces the Solid map when the list is non-empty and sets the Solid index to 0.
     */
    public void initRewardedSolidAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSolidAd");
            if (this.rewardedSolidMap != null && this.rewardedSolidMap.size() > 0) {
                this.rewardedSolidMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSolidMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSolidIndex();
        }
    }

    /**
     * Replaces the Specific map; types dropped from the config vanish, types added become
     * fillable.
     */
    public void initRewardedSpecificAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSpecificAd");
            if (this.rewardedSpecificMap != null && this.rewardedSpecificMap.size() > 0) {
                this.rewardedSpecificMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSpecificMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSpecificIndex();
        }
    }

    /**
     * Replaces the Spone map and resets its index; the working list is left as it was.
     */
    public void initRewardedSponeAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSponeAd");
            if (this.rewardedSponeMap != null && this.rewardedSponeMap.size() > 0) {
                this.rewardedSponeMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSponeMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSponeIndex();
        }
    }

    /**
     * Replaces the Sptwo map and resets its index.
     */
    public void initRewardedSptwoAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSptwoAd");
            if (this.rewardedSptwoMap != null && this.rewardedSptwoMap.size() > 0) {
                this.rewardedSptwoMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSptwoMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSptwoIndex();
        }
    }

    /**
     * Replaces the Spthree map and resets its index.
     */
    public void initRewardedSpthreeAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSpthreeAd");
            if (this.rewardedSpthreeMap != null && this.rewardedSpthreeMap.size() > 0) {
                this.rewardedSpthreeMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSpthreeMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSpthreeIndex();
        }
    }

    /**
     * Replaces the Spfour map and resets its index.
     */
    public void initRewardedSpfourAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSpfourAd");
            if (this.rewardedSpfourMap != null && this.rewardedSpfourMap.size() > 0) {
                this.rewardedSpfourMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSpfourMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSpfourIndex();
        }
    }

    /**
     * Replaces the Spfive map and resets its index.
     */
    public void initRewardedSpfiveAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSpfiveAd");
            if (this.rewardedSpfiveMap != null && this.rewardedSpfiveMap.size() > 0) {
                this.rewardedSpfiveMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSpfiveMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSpfiveIndex();
        }
    }

    /**
     * Replaces the Spsix map and resets its index.
     */
    public void initRewardedSpsixAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedSpsixAd");
            if (this.rewardedSpsixMap != null && this.rewardedSpsixMap.size() > 0) {
                this.rewardedSpsixMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedSpsixMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedSpsixIndex();
        }
    }

    /**
     * Replaces the Standard map and resets its index; rewardedStandardShowingType is not touched.
     */
    public void initRewardedStandardAd(List<RewardEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdCenterLog.info("centermanager initRewardedStandardAd");
            if (this.rewardedStandardMap != null && this.rewardedStandardMap.size() > 0) {
                this.rewardedStandardMap.clear();
            }
            for (RewardEntity rewardEntity : list) {
                this.rewardedStandardMap.put(rewardEntity.getType(), rewardEntity.getAdList());
            }
            resetRewardedStandardIndex();
        }
    }

    /**
     * Loads the current launch entry, and shows it when needShow is true. The entry is read before
     * the main-activity check, so the index must lie inside the list. ADMOB and APPLOVIN entries
     * run only with isShowInterAppOpen and otherwise pass to the next entry; OPENADS_NATIVE
     * ignores needShow and decides in onAppOpenNativeLoaded.
     */
    public void loadInterstitialAdPosition(boolean needShow) {
        AdCenterLog.info("centermanager loadInterstitialAdPosition currentInterstitialIndex=" + this.currentInterstitialIndex);
        AdEntity adEntity = this.interstitialList.get(this.currentInterstitialIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.OPENADS.getValue())) {
            AdCenterLog.info("centermanager loadInterstitialAdPosition OPENADS  isNeedShow = " + needShow);
            // The close listener is set before the load starts, so it is in place whenever the
            // load completes.
            AppOpenAdsManager.getInstance().setCloseListener(this.openAdsCallback);
            AppOpenAdsManager.getInstance().init(this.application).setAdId(adEntity.getAdId());
            if (needShow) {
                AppOpenAdsManager.getInstance().loadAdsWithShow(this.mainActivity);
            } else {
                AppOpenAdsManager.getInstance().loadAdsWithoutShow(this.mainActivity);
            }
        } else if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            AdCenterLog.info("centermanager loadInterstitialAdPosition ADMOB  isNeedShow = " + needShow + ", isShowInterAppopen = " + isShowInterAppOpen());
            if (isShowInterAppOpen()) {
                InterstitialOpenAdManager.getInstance().setApplication(this.application).setAdId(adEntity.getAdId());
                InterstitialOpenAdManager.getInstance().setCloseListener(this.openAdsCallback);
                InterstitialOpenAdManager.getInstance().start(this.mainActivity, needShow);
            } else {
                // getInstance here returns this same singleton.
                getInstance().loadNextInterstitial(needShow);
            }
        } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN.getValue())) {
            AdCenterLog.info("centermanager loadInterstitialAdPosition APPLOVIN  isNeedShow = " + needShow + ", isShowInterAppopen = " + isShowInterAppOpen());
            if (isShowInterAppOpen()) {
                ApplovinInterstitialOpenAd.getInstance().init(this.application).prepare(adEntity.getAdId(), adEntity.getPlacement());
                ApplovinInterstitialOpenAd.getInstance().setCloseCallback(this.openAdsCallback);
                ApplovinInterstitialOpenAd.getInstance().onForeground(this.mainActivity, needShow);
            } else {
                getInstance().loadNextInterstitial(needShow);
            }
        } else if (adEntity.getPlatform().equals(PlatformType.OPENADS_NATIVE.getValue())) {
            AdCenterLog.info("centermanager loadInterstitialAdPosition OPENADS_NATIVE");
            new AppopenNativeAdLoader(adEntity.getAdId()).loadAppopenAd(new AppopenNativeAdLoader.AppopenNativeAdLoadCallback() {
                                                                  @Override
                                                                  public void onAdLoaded(NativeAd nativeAd) {
                                                                      AdCenterManager.this.onAppOpenNativeLoaded(nativeAd);
                                                                  }

                                                                  @Override
                                                                  public void onAdFailed() {
                                                                      // A failed native load always continues with
                                                                      // needShow true, whatever this call received.
                                                                      AdCenterManager.getInstance().loadNextInterstitial(true);
                                                                  }
                                                              }
            );
        }
    }

    /**
     * Shows the first launch entry. OPENADS hands the timeout and callback to AppOpenAdsManager.
     * ADMOB with the open-interstitial option starts a load and asks to show it at once; APPLOVIN
     * asks ApplovinInterstitialOpenAd to show without preparing it here. Without the option both
     * pass to the next entry, and other platforms do nothing.
     */
    private void showOpenAdsMultiple(AdEntity adEntity, Activity activity, long timeoutMillis) {
        if (adEntity.getPlatform().equals(PlatformType.OPENADS.getValue())) {
            AdCenterLog.info("centermanager openadmulti optOpenAdsMultipleByType admob openad");
            AppOpenAdsManager.getInstance().init(this.application).setAdId(adEntity.getAdId());
            AppOpenAdsManager.getInstance().startOpenAds(activity, true, timeoutMillis, this.openAdsCallback);
        } else if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            AdCenterLog.info("centermanager openadmulti optOpenAdsMultipleByType admob inter");
            if (isShowInterAppOpen()) {
                InterstitialOpenAdManager.getInstance().setApplication(this.application).setAdId(adEntity.getAdId());
                InterstitialOpenAdManager.getInstance().start(activity, true);
                InterstitialOpenAdManager.getInstance().show(new AdShowCallback() {
                                                                 @Override
                                                                 public void onShowFailed() {
                                                                     AdCenterLog.info("centermanager openadmulti admob inter onShowFailed");
                                                                     // Later entries go through
                                                                     // loadInterstitialAdPosition with needShow true, not
                                                                     // through this method.
                                                                     AdCenterManager.this.loadNextInterstitial(true);
                                                                 }

                                                                 @Override
                                                                 public void onShowSuccess() {
                                                                     AdCenterLog.info("centermanager openadmulti admob inter onShowSuccess");
                                                                 }
                                                             }, this.openAdsCallback
                );
            } else {
                getInstance().loadNextInterstitial(true);
            }
        } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN.getValue())) {
            AdCenterLog.info("centermanager openadmulti optOpenAdsMultipleByType applovin inter");
            if (isShowInterAppOpen()) {
                ApplovinInterstitialOpenAd.getInstance().showAd(new AdShowCallback() {
                                                                    @Override
                                                                    public void onShowFailed() {
                                                                        AdCenterLog.info("centermanager openadmulti applovin inter onShowFailed");
                                                                        AdCenterManager.this.loadNextInterstitial(true);
                                                                    }

                                                                    @Override
                                                                    public void onShowSuccess() {
                                                                        AdCenterLog.info("centermanager openadmulti applovin inter onShowSuccess");
                                                                    }
                                                                }, this.openAdsCallback
                );
            } else {
                getInstance().loadNextInterstitial(true);
            }
        } else if (adEntity.getPlatform().equals(PlatformType.OPENADS_NATIVE.getValue())) {
            new AppopenNativeAdLoader(adEntity.getAdId()).loadAppopenAd(new AppopenNativeAdLoader.AppopenNativeAdLoadCallback() {
                                                                      @Override
                                                                      public void onAdLoaded(NativeAd nativeAd) {
                                                                          AdCenterManager.this.onAppOpenNativeLoaded(nativeAd);
                                                                      }

                                                                      @Override
                                                                      public void onAdFailed() {
                                                                          AdCenterManager.getInstance().loadNextInterstitial(true);
                                                                      }
                                                                  }
            );
        }
    }

    /**
     * Keeps the ad and starts AppOpenNativeActivity only if none of these holds, checked in order:
     * on the main screen, an open ad on screen, a hot start that already showed its ad, the native
     * activity already up, or no main activity. A refused ad is not tried again; it stays in
     * appOpenNativeAd.
     */
    private void onAppOpenNativeLoaded(NativeAd nativeAd) {
        AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess");
        this.appOpenNativeAd = nativeAd;
        if (getInstance().isInMain()) {
            AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess, show failed, isInMain=true");
        } else if (getInstance().isOpenAdShowing()) {
            AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess, show failed, isOpenAdShowing=true");
        } else if (getInstance().isHotIn() && getInstance().isHotInAdShowed()) {
            AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess, show failed, isHotIn=true, isHotInAdShowed=true");
        } else if (isAppOpenNativeShowing()) {
            AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess, show failed, isAppOpenNativeActivityShowing=true");
        } else if (this.mainActivity == null) {
            AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess, show failed, mainActivity=null");
        } else {
            // The flags are set before the activity starts, so a second load arriving meanwhile is
            // refused. On a hot start, hotInAdShowed blocks further ads until the next background.
            setAppOpenNativeShowing(true);
            getInstance().setOpenAdShowing(true);
            if (getInstance().isHotIn()) {
                getInstance().setHotInAdShowed(true);
            }
            AdCenterLog.info("centermanager AppopenNativeAd onLoadedSuccess, show AppOpenNativeActivity");
            this.mainActivity.startActivity(new Intent(this.mainActivity, AppOpenNativeActivity.class));
        }
    }

    /**
     * Hooks every activity of the app: each resume goes to activityResumeListener, and each
     * matching creation becomes mainActivity. Register it before those activities are created, or
     * no main activity is recorded and the rewarded and launch loads return early.
     */
    public void registerLifecycleCallbacks(Application application, final ActivityResumeListener activityResumeListener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                                                            @Override
                                                            public void onActivityStopped(@NonNull Activity activity) {
                                                            }

                                                            @Override
                                                            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                                                            }

                                                            @Override
                                                            public void onActivityStarted(@NonNull Activity activity) {
                                                            }

                                                            @Override
                                                            public void onActivityResumed(@NonNull Activity activity) {
                                                                if (activityResumeListener != null) {
                                                                    activityResumeListener.onResume(activity);
                                                                }
                                                            }

                                                            @Override
                                                            public void onActivityPaused(@NonNull Activity activity) {
                                                            }

                                                            @Override
                                                            public void onActivityDestroyed(@NonNull Activity activity) {
                                                            }

                                                            @Override
                                                            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                                                                AdCenterLog.info("centermanager registerActivityLifecycleCallbacks onActivityCreated");
                                                                // Matching is by substring anywhere in the fully
                                                                // qualified class name, so a class named
                                                                // NewMainActivity also matches. The latest match
                                                                // replaces the earlier one.
                                                                if (activity.getClass().getName().contains("MainActivity") || activity.getClass().getName().contains("HomeActivity") || activity.getClass().getName().contains("SplashActivity")) {
                                                                    AdCenterManager.this.mainActivity = activity;
                                                                }
                                                            }
                                                        }
        );
    }

    /**
     * Moves to the next launch entry and loads it. At the last entry it stops without telling the
     * callback, which leaves the result to the timeout. Example: size 3, index 1 moves to 2 and
     * loads; index 2 stops.
     */
    public void loadNextInterstitial(boolean needShow) {
        if (this.currentInterstitialIndex + 1 == this.interstitialList.size()) {
            AdCenterLog.info("centermanager loadNextInterstitialAdPosition currentInterstitialIndex+1 == mInterstitialList.size(), finish loading");
            return;
        }
        AdCenterLog.info("centermanager loadNextInterstitialAdPosition currentInterstitialIndex=" + this.currentInterstitialIndex);
        incrementInterstitialIndex();
        loadInterstitialAdPosition(needShow);
    }

    /**
     * Moves the generic waterfall on after a failure. At the last entry the listener gets
     * onRewardedClicked and the index stays. Example: three entries, index 2 ends; index 0 becomes
     * 1 and loads. With an empty list, 1 never equals 0, so the index grows and the load returns
     * on the empty list.
     */
    public void loadNextRewardedAd(String rewardedType) {
        if (this.rewardedIndex + 1 == this.rewardedAdList.size()) {
            if (this.rewardedListener != null) {
                this.rewardedListener.onRewardedClicked();
            }
        } else {
            incrementRewardedIndex();
            loadRewardedAdPosition(rewardedType);
        }
    }

    /**
     * Independ version: at the last entry the listener gets onRewardedClicked; otherwise the next
     * entry loads. Example: two entries, index 0 moves to 1; index 1 ends.
     */
    public void loadNextRewardedIndependAd(String rewardedType) {
        if (this.rewardedIndependIndex + 1 == this.rewardedIndependList.size()) {
            if (this.rewardedIndependListener != null) {
                this.rewardedIndependListener.onRewardedClicked();
            }
        } else {
            incrementRewardedIndependIndex();
            loadRewardedIndependAdPosition(rewardedType);
        }
    }

    /**
     * Solid version: the end check compares index plus one with the working list size.
     */
    public void loadNextRewardedSolidAd(String rewardedType) {
        if (this.rewardedSolidIndex + 1 == this.rewardedSolidList.size()) {
            if (this.rewardedSolidListener != null) {
                this.rewardedSolidListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSolidIndex();
            loadRewardedSolidAdPosition(rewardedType);
        }
    }

    /**
     * Specific version, also reached from failed interstitial native loads.
     */
    public void loadNextRewardedSpecificAd(String rewardedType) {
        if (this.rewardedSpecificIndex + 1 == this.rewardedSpecificList.size()) {
            if (this.rewardedSpecificListener != null) {
                this.rewardedSpecificListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSpecificIndex();
            loadRewardedSpecificAdPosition(rewardedType);
        }
    }

    /**
     * Spone version, also reached through onRewardedAdLoadFailed and failed interstitial native
     * loads.
     */
    public void loadNextRewardedSponeAd(String rewardedType) {
        if (this.rewardedSponeIndex + 1 == this.rewardedSponeList.size()) {
            if (this.rewardedSponeListener != null) {
                this.rewardedSponeListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSponeIndex();
            loadRewardedSponeAdPosition(rewardedType);
        }
    }

    /**
     * Sptwo version, also reached through onAdmobInterstitialLoadFailed and failed interstitial
     * native loads.
     */
    public void loadNextRewardedSptwoAd(String rewardedType) {
        if (this.rewardedSptwoIndex + 1 == this.rewardedSptwoList.size()) {
            if (this.rewardedSptwoListener != null) {
                this.rewardedSptwoListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSptwoIndex();
            loadRewardedSptwoAdPosition(rewardedType);
        }
    }

    /**
     * Spthree version, reached through two failure hooks and failed interstitial native loads.
     */
    public void loadNextRewardedSpthreeAd(String rewardedType) {
        if (this.rewardedSpthreeIndex + 1 == this.rewardedSpthreeList.size()) {
            if (this.rewardedSpthreeListener != null) {
                this.rewardedSpthreeListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSpthreeIndex();
            loadRewardedSpthreeAdPosition(rewardedType);
        }
    }

    /**
     * Spfour version, also reached from failed interstitial native loads.
     */
    public void loadNextRewardedSpfourAd(String rewardedType) {
        if (this.rewardedSpfourIndex + 1 == this.rewardedSpfourList.size()) {
            if (this.rewardedSpfourListener != null) {
                this.rewardedSpfourListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSpfourIndex();
            loadRewardedSpfourAdPosition(rewardedType);
        }
    }

    /**
     * Spfive version, also reached through onRewardedAdTwoLoadFailed.
     */
    public void loadNextRewardedSpfiveAd(String rewardedType) {
        if (this.rewardedSpfiveIndex + 1 == this.rewardedSpfiveList.size()) {
            if (this.rewardedSpfiveListener != null) {
                this.rewardedSpfiveListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSpfiveIndex();
            loadRewardedSpfiveAdPosition(rewardedType);
        }
    }

    /**
     * Spsix version, reached through onAdmobRewardLoaderFailed and onRewardedAdThreeLoadFailed.
     */
    public void loadNextRewardedSpsixAd(String rewardedType) {
        if (this.rewardedSpsixIndex + 1 == this.rewardedSpsixList.size()) {
            if (this.rewardedSpsixListener != null) {
                this.rewardedSpsixListener.onRewardedClicked();
            }
        } else {
            incrementRewardedSpsixIndex();
            loadRewardedSpsixAdPosition(rewardedType);
        }
    }

    /**
     * Standard version, also reached through onAdmobInterstitialControllerLoadFailed and failed
     * interstitial native loads.
     */
    public void loadNextRewardedStandardAd(String rewardedType) {
        if (this.rewardedStandardIndex + 1 == this.rewardedStandardList.size()) {
            if (this.rewardedStandardListener != null) {
                this.rewardedStandardListener.onRewardedClicked();
            }
        } else {
            incrementRewardedStandardIndex();
            loadRewardedStandardAdPosition(rewardedType);
        }
    }

    /**
     * Load failure of the AdMob interstitial that serves the Standard slot: its next source.
     */
    public void onAdmobInterstitialControllerLoadFailed(String rewardedType) {
        loadNextRewardedStandardAd(rewardedType);
    }

    /**
     * Load failure of the AdMob interstitial that serves the Sptwo slot: its next source.
     */
    public void onAdmobInterstitialLoadFailed(String rewardedType) {
        loadNextRewardedSptwoAd(rewardedType);
    }

    /**
     * Load failure of the AdMob interstitial that serves the Spthree slot: its next source.
     */
    public void onAdmobInterstitialPreloaderLoadFailed(String rewardedType) {
        loadNextRewardedSpthreeAd(rewardedType);
    }

    /**
     * Load failure of the AdMob rewarded ad that serves the Spthree slot: its next source.
     */
    public void onAdmobRewardManagerFailed(String rewardedType) {
        loadNextRewardedSpthreeAd(rewardedType);
    }

    /**
     * Load failure of the AdMob rewarded ad that serves the Spsix slot: its next source.
     */
    public void onAdmobRewardLoaderFailed(String rewardedType) {
        loadNextRewardedSpsixAd(rewardedType);
    }

    /**
     * Load failure of the AppLovin rewarded ad that serves the Spone slot: its next source.
     */
    public void onRewardedAdLoadFailed(String rewardedType) {
        loadNextRewardedSponeAd(rewardedType);
    }

    /**
     * Load failure of the AppLovin rewarded ad that serves the Spfive slot: its next source.
     */
    public void onRewardedAdTwoLoadFailed(String rewardedType) {
        loadNextRewardedSpfiveAd(rewardedType);
    }

    /**
     * Load failure of the AppLovin rewarded ad that serves the Spsix slot: its next source.
     */
    public void onRewardedAdThreeLoadFailed(String rewardedType) {
        loadNextRewardedSpsixAd(rewardedType);
    }

    /**
     * Loads the current Spsix entry with the manager for its platform, tagged with rewardedType.
     * An empty list or a missing main activity returns without loading. A disabled
     * rewarded-interstitial entry is passed over. FACEBOOK and other platforms start nothing and
     * leave the index where it is.
     */
    public void loadRewardedSpsixAdPosition(final String rewardedType) {
        if (this.rewardedSpsixList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSpsixList.get(this.rewardedSpsixIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            // Each manager gets its ids and tag, then the slot callback, and only then the load,
            // so the result reaches rewardedSpsixAdListener.
            AdmobRewardLoader.getInstance().init(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
            AdmobRewardLoader.getInstance().setCallback(this.rewardedSpsixAdListener);
            AdmobRewardLoader.getInstance().load(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSpsixAdPosition  admob  rewardInter no");
                    // Passing over counts as a step, so a list made only of disabled entries ends
                    // with onRewardedClicked.
                    loadNextRewardedSpsixAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSpsixAdPosition  admob  rewardInter yes");
                RewardedInterstitialAdManagerV2.getInstance().init(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
                RewardedInterstitialAdManagerV2.getInstance().setListener(this.rewardedSpsixAdListener);
                RewardedInterstitialAdManagerV2.getInstance().loadForActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpsixAdPosition  admob interstitial");
                InterstitialManager.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlaceId(rewardedType);
                InterstitialManager.getInstance().setListener(this.rewardedSpsixAdListener);
                InterstitialManager.getInstance().start(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpsixAdPosition  applovin interstitial");
                AppLovinInterstitialLoader.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setAdKey(rewardedType);
                AppLovinInterstitialLoader.getInstance().setListener(this.rewardedSpsixAdListener);
                AppLovinInterstitialLoader.getInstance().scheduleLoad();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpsixAdPosition  applovin reward");
                RewardedAdControllerThree.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setRewardPlacement(rewardedType);
                RewardedAdControllerThree.getInstance().setCallback(this.rewardedSpsixAdListener);
                RewardedAdControllerThree.getInstance().startLoading(this.mainActivity);
            }
        }
    }

    /**
     * Loads the current entry of the generic rewarded waterfall, tagging the request with
     * rewardedType. It does nothing when the working list is empty (fillRewardedList has not run for a
     * known type) or when no main activity exists.
     */
    public void loadRewardedAdPosition(final String rewardedType) {
        // The list check comes first because get on an empty list would throw.
        if (this.rewardedAdList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedAdList.get(this.rewardedIndex);
        if (this.mainActivity == null) {
            return;
        }
        // The generic slot is the only one that skips loading when an ad is already cached. The
        // check uses the entry's own rewarded type, not the one passed in.
        if (isRewardedCached(adEntity.getRewardedType())) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManager4.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacement(rewardedType);
            RewardedAdManager4.getInstance().setCallback(this.rewardedAdListener);
            RewardedAdManager4.getInstance().loadAds(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedAdPosition  admob  rewardInter no");
                    loadNextRewardedAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedAdPosition  admob  rewardInter yes");
                RewardedInterstitialAdManager.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlaceId(rewardedType);
                RewardedInterstitialAdManager.getInstance().setListener(this.rewardedAdListener);
                RewardedInterstitialAdManager.getInstance().startLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedAdPosition  admob interstitial");
                InterstitialAdManager.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
                InterstitialAdManager.getInstance().setListener(this.rewardedAdListener);
                InterstitialAdManager.getInstance().load(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedAdPosition  applovin interstitial");
                ApplovinInterstitialAdLoader.getInstance().init(this.application).prepare(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                ApplovinInterstitialAdLoader.getInstance().setListener(this.rewardedAdListener);
                ApplovinInterstitialAdLoader.getInstance().startLoad();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedAdPosition  applovin reward");
                ApplovinRewardedAdManagerV1.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                ApplovinRewardedAdManagerV1.getInstance().setListener(this.rewardedAdListener);
                ApplovinRewardedAdManagerV1.getInstance().onBecameForeground(this.mainActivity);
            }
        }
    }

    /**
     * Loads the current Independ entry. It returns without a list or main activity; unlike the
     * generic slot, it loads even when the type already has a cached ad, and the new result
     * replaces it.
     */
    public void loadRewardedIndependAdPosition(final String rewardedType) {
        if (this.rewardedIndependList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedIndependList.get(this.rewardedIndependIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManager3.getInstance().setContext(this.application).addAdId(adEntity.getAdId()).setPlacementName(rewardedType);
            RewardedAdManager3.getInstance().setListener(this.rewardedIndependAdListener);
            RewardedAdManager3.getInstance().start(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedIndependAdPosition  admob  rewardInter no");
                    // Moves to the next entry; if this was the last one, the listener gets
                    // onRewardedClicked.
                    loadNextRewardedIndependAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedIndependAdPosition  admob rewardInter yes");
                RewardedInterstitialIndependAdManager.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlaceId(rewardedType);
                RewardedInterstitialIndependAdManager.getInstance().setListener(this.rewardedIndependAdListener);
                RewardedInterstitialIndependAdManager.getInstance().startLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedIndependAdPosition  admob interstitial");
                NormalInterstitialManager.getInstance().setApplication(this.application).addId(adEntity.getAdId()).setPlacementId(rewardedType);
                NormalInterstitialManager.getInstance().setListener(this.rewardedIndependAdListener);
                NormalInterstitialManager.getInstance().initAndPreload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedIndependAdPosition  applovin interstitial");
                ApplovinInterstitialCacheLoader.getInstance().init(this.application).prepare(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                ApplovinInterstitialCacheLoader.getInstance().setListener(this.rewardedIndependAdListener);
                ApplovinInterstitialCacheLoader.getInstance().startLoad();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedIndependAdPosition  applovin reward");
                ApplovinRewardedAdManagerV2.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                ApplovinRewardedAdManagerV2.getInstance().setListener(this.rewardedIndependAdListener);
                ApplovinRewardedAdManagerV2.getInstance().onBecameForeground(this.mainActivity);
            }
        }
    }

    /**
     * Loads the current Solid entry with its platform's manager. FACEBOOK and unmatched platforms
     * start nothing.
     */
    public void loadRewardedSolidAdPosition(final String rewardedType) {
        if (this.rewardedSolidList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSolidList.get(this.rewardedSolidIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManagerV2.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacement(rewardedType);
            RewardedAdManagerV2.getInstance().setCallback(this.rewardedSolidAdListener);
            RewardedAdManagerV2.getInstance().loadAds(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSolidAdPosition  admob  rewardInter no");
                    // The disabled entry is passed over through loadNextRewardedSolidAd.
                    loadNextRewardedSolidAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSolidAdPosition  admob  rewardInter yes");
                RewardedInterstitialManager.getInstance().setContext(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                RewardedInterstitialManager.getInstance().setListener(this.rewardedSolidAdListener);
                RewardedInterstitialManager.getInstance().loadWithActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSolidAdPosition  admob interstitial");
                InterstitialAdManager2.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                InterstitialAdManager2.getInstance().setListener(this.rewardedSolidAdListener);
                InterstitialAdManager2.getInstance().preload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSolidAdPosition  applovin interstitial");
                ApplovinInterstitialManager.getInstance().setApplication(this.application).setAdUnit(adEntity.getAdId(), adEntity.getPlacement()).setAdSource(rewardedType);
                ApplovinInterstitialManager.getInstance().setListener(this.rewardedSolidAdListener);
                ApplovinInterstitialManager.getInstance().startLoading();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSolidAdPosition  applovin reward");
                ApplovinRewardedAdManagerV3.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                ApplovinRewardedAdManagerV3.getInstance().setListener(this.rewardedSolidAdListener);
                ApplovinRewardedAdManagerV3.getInstance().onBecameForeground(this.mainActivity);
            }
        }
    }

    /**
     * Loads the current Specific entry, including ADMOB_INTER_NATIVE entries that the other
     * non-native managers do not cover. Without a list or main activity it returns at once.
     */
    public void loadRewardedSpecificAdPosition(final String rewardedType) {
        if (this.rewardedSpecificList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSpecificList.get(this.rewardedSpecificIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManager5.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacement(rewardedType);
            RewardedAdManager5.getInstance().setListener(this.rewardedSpecificAdListener);
            RewardedAdManager5.getInstance().start(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSpecificAdPosition  admob  rewardInter no");
                    loadNextRewardedSpecificAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSpecificAdPosition  admob  rewardInter yes");
                RewardedInterstitialAdManager2.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
                RewardedInterstitialAdManager2.getInstance().setListener(this.rewardedSpecificAdListener);
                RewardedInterstitialAdManager2.getInstance().startLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpecificAdPosition  admob interstitial");
                InterstitialAdController.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                InterstitialAdController.getInstance().setListener(this.rewardedSpecificAdListener);
                InterstitialAdController.getInstance().preload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpecificAdPosition  applovin interstitial");
                ApplovinInterstitialLoader.getInstance().setApplication(this.application).setAdUnit(adEntity.getAdId(), adEntity.getPlacement()).setAdSource(rewardedType);
                ApplovinInterstitialLoader.getInstance().setListener(this.rewardedSpecificAdListener);
                ApplovinInterstitialLoader.getInstance().startLoading();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpecificAdPosition  applovin reward");
                RewardedAdController.getInstance().attachContext(this.application).setAdIdAndPlacement(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                RewardedAdController.getInstance().setListener(this.rewardedSpecificAdListener);
                RewardedAdController.getInstance().prepareAndLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER_NATIVE.getValue())) {
                // An interstitial native ad bypasses the slot callback. On success the ad and a
                // new AdmobInterstitialNativeAdEntity tagged with rewardedType are stored and
                // cached, and the listener is told directly; failure moves to the next entry.
                new InterstitialNativeAdLoader(adEntity.getAdId()).loadInterstitialAd(new InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback() {
                                                                                    @Override
                                                                                    public void onAdLoaded(NativeAd nativeAd) {
                                                                                        AdCenterLog.info("centermanager  loadRewardedSpecificAdPosition  InterstitialNativeAdLoader onLoadedSuccess");
                                                                                        AdCenterManager.this.specificInterNativeAd = nativeAd;
                                                                                        AdEntity nativeEntity = new AdmobInterstitialNativeAdEntity();
                                                                                        nativeEntity.setRewardedType(rewardedType);
                                                                                        AdCenterManager.this.specificInterNativeEntity = nativeEntity;
                                                                                        AdCenterManager.this.cacheRewardedSpecific(nativeEntity.getRewardedType(), nativeEntity);
                                                                                        if (AdCenterManager.this.rewardedSpecificListener != null) {
                                                                                            AdCenterManager.this.rewardedSpecificListener.onRewardedLoaded(nativeEntity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdFailed() {
                                                                                        AdCenterManager.getInstance().loadNextRewardedSpecificAd(rewardedType);
                                                                                    }
                                                                                }
                );
            }
        }
    }

    /**
     * Loads the current Spone entry with the manager for its platform, native entries included.
     */
    public void loadRewardedSponeAdPosition(final String rewardedType) {
        if (this.rewardedSponeList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSponeList.get(this.rewardedSponeIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManagerSecondary.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacement(rewardedType);
            RewardedAdManagerSecondary.getInstance().setCallback(this.rewardedSponeAdListener);
            RewardedAdManagerSecondary.getInstance().loadAd(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSponeAdPosition  admob  rewardInter no");
                    loadNextRewardedSponeAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSponeAdPosition  admob  rewardInter yes");
                RewardedInterstitialAdManager4.getInstance().init(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
                RewardedInterstitialAdManager4.getInstance().setListener(this.rewardedSponeAdListener);
                RewardedInterstitialAdManager4.getInstance().loadForActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSponeAdPosition  admob interstitial");
                AdmobInterstitialPreloader.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                AdmobInterstitialPreloader.getInstance().setListener(this.rewardedSponeAdListener);
                AdmobInterstitialPreloader.getInstance().start(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSponeAdPosition  applovin interstitial");
                AppLovinInterstitialManager.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setAdKey(rewardedType);
                AppLovinInterstitialManager.getInstance().setListener(this.rewardedSponeAdListener);
                AppLovinInterstitialManager.getInstance().scheduleLoad();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSponeAdPosition  applovin reward");
                RewardedAdController2.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setRewardPlacement(rewardedType);
                RewardedAdController2.getInstance().setCallback(this.rewardedSponeAdListener);
                RewardedAdController2.getInstance().startLoading(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER_NATIVE.getValue())) {
                // Same native path as Specific, storing into the Spone fields; the cached entity's
                // class leads the Spone show to InterstitialNativeActivity.
                new InterstitialNativeAdLoader(adEntity.getAdId()).loadInterstitialAd(new InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback() {
                                                                                    @Override
                                                                                    public void onAdLoaded(NativeAd nativeAd) {
                                                                                        AdCenterLog.info("centermanager  loadRewardedSponeAdPosition  InterstitialNativeAdLoader onLoadedSuccess");
                                                                                        AdCenterManager.this.sponeInterNativeAd = nativeAd;
                                                                                        AdEntity nativeEntity = new AdmobInterstitialNativeAdEntity();
                                                                                        nativeEntity.setRewardedType(rewardedType);
                                                                                        AdCenterManager.this.sponeInterNativeEntity = nativeEntity;
                                                                                        AdCenterManager.this.cacheRewardedSpone(nativeEntity.getRewardedType(), nativeEntity);
                                                                                        if (AdCenterManager.this.rewardedSponeListener != null) {
                                                                                            AdCenterManager.this.rewardedSponeListener.onRewardedLoaded(nativeEntity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdFailed() {
                                                                                        AdCenterManager.getInstance().loadNextRewardedSponeAd(rewardedType);
                                                                                    }
                                                                                }
                );
            }
        }
    }

    /**
     * Loads the current Sptwo entry with the manager for its platform, native entries included.
     */
    public void loadRewardedSptwoAdPosition(final String rewardedType) {
        if (this.rewardedSptwoList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSptwoList.get(this.rewardedSptwoIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManager.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacementId(rewardedType);
            RewardedAdManager.getInstance().setListener(this.rewardedSptwoAdListener);
            RewardedAdManager.getInstance().loadWithActivity(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSptwoAdPosition  admob  rewardInter no");
                    loadNextRewardedSptwoAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSptwoAdPosition  admob  rewardInter yes");
                RewardedInterstitialManager2.getInstance().initContext(this.application).addAdId(adEntity.getAdId()).setPlaceId(rewardedType);
                RewardedInterstitialManager2.getInstance().setListener(this.rewardedSptwoAdListener);
                RewardedInterstitialManager2.getInstance().startPreload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSptwoAdPosition  admob interstitial");
                AdmobInterstitialManager3.getInstance().setApplication(this.application).addPreloadId(adEntity.getAdId()).setAdPosition(rewardedType);
                AdmobInterstitialManager3.getInstance().setListener(this.rewardedSptwoAdListener);
                AdmobInterstitialManager3.getInstance().attachActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSptwoAdPosition  applovin interstitial");
                AppLovinInterstitialHelper.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setAdKey(rewardedType);
                AppLovinInterstitialHelper.getInstance().setListener(this.rewardedSptwoAdListener);
                AppLovinInterstitialHelper.getInstance().scheduleLoad();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSptwoAdPosition  applovin reward");
                ApplovinRewardedAdLoader.getInstance().setApplication(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setPlacementId(rewardedType);
                ApplovinRewardedAdLoader.getInstance().setCallback(this.rewardedSptwoAdListener);
                ApplovinRewardedAdLoader.getInstance().loadWithActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER_NATIVE.getValue())) {
                // Same native path, storing into the Sptwo fields and cache.
                new InterstitialNativeAdLoader(adEntity.getAdId()).loadInterstitialAd(new InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback() {
                                                                                    @Override
                                                                                    public void onAdLoaded(NativeAd nativeAd) {
                                                                                        AdCenterLog.info("centermanager  loadRewardedSptwoAdPosition  InterstitialNativeAdLoader onLoadedSuccess");
                                                                                        AdCenterManager.this.sptwoInterNativeAd = nativeAd;
                                                                                        AdEntity nativeEntity = new AdmobInterstitialNativeAdEntity();
                                                                                        nativeEntity.setRewardedType(rewardedType);
                                                                                        AdCenterManager.this.sptwoInterNativeEntity = nativeEntity;
                                                                                        AdCenterManager.this.cacheRewardedSptwo(nativeEntity.getRewardedType(), nativeEntity);
                                                                                        if (AdCenterManager.this.rewardedSptwoListener != null) {
                                                                                            AdCenterManager.this.rewardedSptwoListener.onRewardedLoaded(nativeEntity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdFailed() {
                                                                                        AdCenterManager.getInstance().loadNextRewardedSptwoAd(rewardedType);
                                                                                    }
                                                                                }
                );
            }
        }
    }

    /**
     * Loads the current Spthree entry with the manager for its platform, native entries included.
     */
    public void loadRewardedSpthreeAdPosition(final String rewardedType) {
        if (this.rewardedSpthreeList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSpthreeList.get(this.rewardedSpthreeIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            AdmobRewardManager.getInstance().init(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
            AdmobRewardManager.getInstance().setCallback(this.rewardedSpthreeAdListener);
            AdmobRewardManager.getInstance().load(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSpthreeAdPosition  admob  rewardInter no");
                    loadNextRewardedSpthreeAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSpthreeAdPosition  admob  rewardInter yes");
                AdmobRewardedInterstitialManager.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                AdmobRewardedInterstitialManager.getInstance().setListener(this.rewardedSpthreeAdListener);
                AdmobRewardedInterstitialManager.getInstance().start(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpthreeAdPosition  admob interstitial");
                AdmobInterstitialPreloader2.getInstance().setApplication(this.application).addPreloadId(adEntity.getAdId()).setAdPosition(rewardedType);
                AdmobInterstitialPreloader2.getInstance().setListener(this.rewardedSpthreeAdListener);
                AdmobInterstitialPreloader2.getInstance().attachActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpthreeAdPosition  applovin interstitial");
                AppLovinInterstitialController.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setAdKey(rewardedType);
                AppLovinInterstitialController.getInstance().setListener(this.rewardedSpthreeAdListener);
                AppLovinInterstitialController.getInstance().scheduleLoad();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpthreeAdPosition  applovin reward");
                RewardedAdLoader.getInstance().attachContext(this.application).setAdIdAndPlacement(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                RewardedAdLoader.getInstance().setListener(this.rewardedSpthreeAdListener);
                RewardedAdLoader.getInstance().prepareAndLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER_NATIVE.getValue())) {
                // Same native path, storing into the Spthree fields and cache.
                new InterstitialNativeAdLoader(adEntity.getAdId()).loadInterstitialAd(new InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback() {
                                                                                    @Override
                                                                                    public void onAdLoaded(NativeAd nativeAd) {
                                                                                        AdCenterLog.info("centermanager  loadRewardedSpthreeAdPosition  InterstitialNativeAdLoader onLoadedSuccess");
                                                                                        AdCenterManager.this.spthreeInterNativeAd = nativeAd;
                                                                                        AdEntity nativeEntity = new AdmobInterstitialNativeAdEntity();
                                                                                        nativeEntity.setRewardedType(rewardedType);
                                                                                        AdCenterManager.this.spthreeInterNativeEntity = nativeEntity;
                                                                                        AdCenterManager.this.cacheRewardedSpthree(nativeEntity.getRewardedType(), nativeEntity);
                                                                                        if (AdCenterManager.this.rewardedSpthreeListener != null) {
                                                                                            AdCenterManager.this.rewardedSpthreeListener.onRewardedLoaded(nativeEntity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdFailed() {
                                                                                        AdCenterManager.getInstance().loadNextRewardedSpthreeAd(rewardedType);
                                                                                    }
                                                                                }
                );
            }
        }
    }

    /**
     * Loads the current Spfour entry with the manager for its platform, native entries included.
     */
    public void loadRewardedSpfourAdPosition(final String rewardedType) {
        if (this.rewardedSpfourList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSpfourList.get(this.rewardedSpfourIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManagerPrimary.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacement(rewardedType);
            RewardedAdManagerPrimary.getInstance().setCallback(this.rewardedSpfourAdListener);
            RewardedAdManagerPrimary.getInstance().loadAd(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSpfourAdPosition  admob  rewardInter no");
                    loadNextRewardedSpfourAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSpfourAdPosition  admob  rewardInter yes");
                RewardedInterstitialAdManager3.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                RewardedInterstitialAdManager3.getInstance().setListener(this.rewardedSpfourAdListener);
                RewardedInterstitialAdManager3.getInstance().preload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpfourAdPosition  admob interstitial");
                AdmobInterstitialManager2.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacementId(rewardedType);
                AdmobInterstitialManager2.getInstance().setListener(this.rewardedSpfourAdListener);
                AdmobInterstitialManager2.getInstance().start(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpfourAdPosition  applovin interstitial");
                ApplovinInterstitialPresenter.getInstance().setApplication(this.application).setAdUnit(adEntity.getAdId(), adEntity.getPlacement()).setAdSource(rewardedType);
                ApplovinInterstitialPresenter.getInstance().setListener(this.rewardedSpfourAdListener);
                ApplovinInterstitialPresenter.getInstance().startLoading();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpfourAdPosition  applovin reward");
                RewardedAdPresenter.getInstance().attachContext(this.application).setAdIdAndPlacement(adEntity.getAdId(), adEntity.getPlacement()).setScene(rewardedType);
                RewardedAdPresenter.getInstance().setListener(this.rewardedSpfourAdListener);
                RewardedAdPresenter.getInstance().prepareAndLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER_NATIVE.getValue())) {
                // Same native path, storing into the Spfour fields and cache.
                new InterstitialNativeAdLoader(adEntity.getAdId()).loadInterstitialAd(new InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback() {
                                                                                    @Override
                                                                                    public void onAdLoaded(NativeAd nativeAd) {
                                                                                        AdCenterLog.info("centermanager  loadRewardedSpfourAdPosition  InterstitialNativeAdLoader onLoadedSuccess");
                                                                                        AdCenterManager.this.spfourInterNativeAd = nativeAd;
                                                                                        AdEntity nativeEntity = new AdmobInterstitialNativeAdEntity();
                                                                                        nativeEntity.setRewardedType(rewardedType);
                                                                                        AdCenterManager.this.spfourInterNativeEntity = nativeEntity;
                                                                                        AdCenterManager.this.cacheRewardedSpfour(nativeEntity.getRewardedType(), nativeEntity);
                                                                                        if (AdCenterManager.this.rewardedSpfourListener != null) {
                                                                                            AdCenterManager.this.rewardedSpfourListener.onRewardedLoaded(nativeEntity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdFailed() {
                                                                                        AdCenterManager.getInstance().loadNextRewardedSpfourAd(rewardedType);
                                                                                    }
                                                                                }
                );
            }
        }
    }

    /**
     * Loads the current Spfive entry; this slot has no ADMOB_INTER_NATIVE branch, so such entries
     * start nothing.
     */
    public void loadRewardedSpfiveAdPosition(final String rewardedType) {
        if (this.rewardedSpfiveList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedSpfiveList.get(this.rewardedSpfiveIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            SimpleRewardedAdManager.getInstance().init(this.application).setAdId(adEntity.getAdId()).setPlacement(rewardedType);
            SimpleRewardedAdManager.getInstance().setListener(this.rewardedSpfiveAdListener);
            SimpleRewardedAdManager.getInstance().start(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedSpfiveAdPosition  admob  rewardInter no");
                    loadNextRewardedSpfiveAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedSpfiveAdPosition  admob  rewardInter yes");
                RewardedInterstitialAdLoader.getInstance().setApplication(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
                RewardedInterstitialAdLoader.getInstance().setListener(this.rewardedSpfiveAdListener);
                RewardedInterstitialAdLoader.getInstance().startLoad(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpfiveAdPosition  admob interstitial");
                InterstitialAdManager3.getInstance().setApplication(this.application).addPreloadId(adEntity.getAdId()).setPlacement(rewardedType);
                InterstitialAdManager3.getInstance().setListener(this.rewardedSpfiveAdListener);
                InterstitialAdManager3.getInstance().startPreload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpfiveAdPosition  applovin interstitial");
                ApplovinInterstitialController.getInstance().setApplication(this.application).setAdUnit(adEntity.getAdId(), adEntity.getPlacement()).setAdSource(rewardedType);
                ApplovinInterstitialController.getInstance().setListener(this.rewardedSpfiveAdListener);
                ApplovinInterstitialController.getInstance().startLoading();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedSpfiveAdPosition  applovin reward");
                RewardedAdControllerTwo.getInstance().init(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setRewardPlacement(rewardedType);
                RewardedAdControllerTwo.getInstance().setCallback(this.rewardedSpfiveAdListener);
                RewardedAdControllerTwo.getInstance().startLoading(this.mainActivity);
            }
        }
    }

    /**
     * Loads the current Standard entry with the manager for its platform, native entries included.
     */
    public void loadRewardedStandardAdPosition(final String rewardedType) {
        if (this.rewardedStandardList.size() == 0) {
            return;
        }
        AdEntity adEntity = this.rewardedStandardList.get(this.rewardedStandardIndex);
        if (this.mainActivity == null) {
            return;
        }
        if (adEntity.getPlatform().equals(PlatformType.ADMOB.getValue())) {
            RewardedAdManager2.getInstance().init(this.application).addAdId(adEntity.getAdId()).setPlacement(rewardedType);
            RewardedAdManager2.getInstance().setListener(this.rewardedStandardAdListener);
            RewardedAdManager2.getInstance().start(this.mainActivity);
        } else if (!adEntity.getPlatform().equals(PlatformType.FACEBOOK.getValue())) {
            if (adEntity.getPlatform().equals(PlatformType.ADMOB_REWARD_INTER.getValue())) {
                if (!isRewardInterEnabled()) {
                    AdCenterLog.info("centermanager  loadRewardedStandardAdPosition  admob  rewardInter no");
                    loadNextRewardedStandardAd(rewardedType);
                    return;
                }
                AdCenterLog.info("centermanager  loadRewardedStandardAdPosition  admob  rewardInter yes");
                StandardRewardedInterstitialManager.getInstance().initContext(this.application).addAdId(adEntity.getAdId()).setPlaceId(rewardedType);
                StandardRewardedInterstitialManager.getInstance().setListener(this.rewardedStandardAdListener);
                StandardRewardedInterstitialManager.getInstance().startPreload(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedStandardAdPosition  admob interstitial");
                AdmobInterstitialController.getInstance().setApplication(this.application).addPreloadId(adEntity.getAdId()).setAdPosition(rewardedType);
                AdmobInterstitialController.getInstance().setListener(this.rewardedStandardAdListener);
                AdmobInterstitialController.getInstance().attachActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_INTER.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedStandardAdPosition  applovin interstitial");
                ApplovinInterstitialAd.getInstance().setApplication(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setAdPosition(rewardedType);
                ApplovinInterstitialAd.getInstance().setListener(this.rewardedStandardAdListener);
                ApplovinInterstitialAd.getInstance().startLoading();
            } else if (adEntity.getPlatform().equals(PlatformType.APPLOVIN_REWARD.getValue())) {
                AdCenterLog.info("centermanager  loadRewardedStandardAdPosition  applovin reward");
                ApplovinRewardedAdFallbackLoader.getInstance().setApplication(this.application).setAdIds(adEntity.getAdId(), adEntity.getPlacement()).setPlacementId(rewardedType);
                ApplovinRewardedAdFallbackLoader.getInstance().setCallback(this.rewardedStandardAdListener);
                ApplovinRewardedAdFallbackLoader.getInstance().loadWithActivity(this.mainActivity);
            } else if (adEntity.getPlatform().equals(PlatformType.ADMOB_INTER_NATIVE.getValue())) {
                // Same native path; the ad is stored before logging and caching, and the listener
                // is told directly.
                new InterstitialNativeAdLoader(adEntity.getAdId()).loadInterstitialAd(new InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback() {
                                                                                    @Override
                                                                                    public void onAdLoaded(NativeAd nativeAd) {
                                                                                        AdCenterManager.this.standardInterNativeAd = nativeAd;
                                                                                        AdCenterLog.info("centermanager  loadRewardedStandardAdPosition  InterstitialNativeAdLoader onLoadedSuccess");
                                                                                        AdEntity nativeEntity = new AdmobInterstitialNativeAdEntity();
                                                                                        nativeEntity.setRewardedType(rewardedType);
                                                                                        AdCenterManager.this.standardInterNativeEntity = nativeEntity;
                                                                                        AdCenterManager.this.cacheRewardedStandard(nativeEntity.getRewardedType(), nativeEntity);
                                                                                        if (AdCenterManager.this.rewardedStandardListener != null) {
                                                                                            AdCenterManager.this.rewardedStandardListener.onRewardedLoaded(nativeEntity);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdFailed() {
                                                                                        AdCenterManager.getInstance().loadNextRewardedStandardAd(rewardedType);
                                                                                    }
                                                                                }
                );
            }
        }
    }

    /**
     * Gives one activity to the AppLovin interstitial manager of each of the eleven rewarded
     * slots. Three pairs here differ only in letter case, the Manager, Loader and Controller
     * pairs; they are distinct classes, each serving its own slot.
     */
    public void setApplovinActivity(Activity activity) {
        ApplovinInterstitialAdLoader.getInstance().setActivity(activity);
        ApplovinInterstitialCacheLoader.getInstance().setActivity(activity);
        ApplovinInterstitialAd.getInstance().setActivity(activity);
        ApplovinInterstitialManager.getInstance().setActivity(activity);
        ApplovinInterstitialLoader.getInstance().setActivity(activity);
        AppLovinInterstitialManager.getInstance().setActivity(activity);
        AppLovinInterstitialHelper.getInstance().setActivity(activity);
        AppLovinInterstitialController.getInstance().setActivity(activity);
        ApplovinInterstitialPresenter.getInstance().setActivity(activity);
        ApplovinInterstitialController.getInstance().setActivity(activity);
        AppLovinInterstitialLoader.getInstance().setActivity(activity);
    }

    /**
     * Kept in openAdsTimeout; startInterOrOpenAds takes its timeout as a parameter instead.
     */
    public void setTimeoutSeconds(long seconds) {
        this.openAdsTimeout = seconds;
    }

    /**
     * Asks UMP for a consent update only when ads cannot be requested yet. Success goes on to
     * loadAndShowConsentFormIfRequired, and failure is only logged. The call does not block and
     * reports nothing back to the caller.
     */
    public void requestConsentInfo(final Activity activity) {
        AdCenterLog.info("requestConsentInfoUpdate start");
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        if (consentInformation.canRequestAds()) {
            AdCenterLog.info("requestConsentInfoUpdate canRequestAds end");
            return;
        }
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        if (this.debugConsent) {
            AdCenterLog.info("requestConsentInfoUpdate isDebugConsent");
            builder.setConsentDebugSettings(new ConsentDebugSettings.Builder(activity.getBaseContext()).setDebugGeography(1).addTestDeviceHashedId(this.debugConsentId).build());
        } else {
            builder.setTagForUnderAgeOfConsent(false);
        }
        consentInformation.requestConsentInfoUpdate(activity, builder.build(), () -> loadConsentForm(activity), formError -> onConsentGatheringFailed(formError));
    }

    /**
     * The form shows only when UMP decides it is required. The result is only logged.
     */
    private static void loadConsentForm(Activity activity) {
        AdCenterLog.info("requestConsentInfoUpdate OnConsentInfoUpdateSuccessListener, loadAndShowConsentFormIfRequired");
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> onConsentGatheringResult(formError));
    }

    private static void onConsentGatheringResult(FormError formError) {
        if (formError != null) {
            AdCenterLog.info(String.format("requestConsentInfoUpdate Consent gathering failed, %s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        AdCenterLog.info("requestConsentInfoUpdate Consent has been gathered.");
    }

    private static void onConsentGatheringFailed(FormError formError) {
        AdCenterLog.info(String.format("requestConsentInfoUpdate Consent gathering failed, %s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * Forwards to AppOpenAdsManager.setTimedOut. The first ON_START after process creation sets
     * that state back to false.
     */
    public void setOpenAdsPersistent(boolean persistent) {
        AppOpenAdsManager.getInstance().setTimedOut(persistent);
    }

    /**
     * Read by both launch paths for ADMOB and APPLOVIN entries.
     */
    public boolean isShowInterAppOpen() {
        return this.showInterAppOpen;
    }

    /**
     * While true, onAppOpenNativeLoaded keeps the ad without showing it.
     */
    public void setInMain(boolean mainFlag) {
        AdCenterLog.info("centermanager setInMain setInMain=" + mainFlag);
        this.inMain = mainFlag;
    }

    public boolean isInMain() {
        return this.inMain;
    }

    public boolean isAppOpenNativeShowing() {
        return this.appOpenNativeShowing;
    }

    /**
     * onAppOpenNativeLoaded sets this to true; no code in this class sets it back.
     */
    public void setAppOpenNativeShowing(boolean show) {
        this.appOpenNativeShowing = show;
    }

    public int getAdLayoutType() {
        return this.adLayoutType;
    }

    public void setAdLayoutType(int type) {
        this.adLayoutType = type;
    }

    /**
     * Set to true by onAppOpenNativeLoaded on a hot start and cleared by the ON_STOP observer.
     */
    public void setHotInAdShowed(boolean hotInAdShowed) {
        AdCenterLog.info("centermanager setHotInAdShowed hotInAdShowed=" + hotInAdShowed);
        this.hotInAdShowed = hotInAdShowed;
    }

    public boolean isAheadLoadEnabled() {
        return this.aheadLoadEnabled;
    }

    /**
     * Decides whether startNativeAd keeps native style types of 3 and above.
     */
    public void setAheadLoadEnabled(boolean flag) {
        this.aheadLoadEnabled = flag;
    }

    /**
     * Called by the show methods with 1 to 4; no range check is made.
     */
    public void setRewardedShowCode(int code) {
        this.rewardedShowCode = code;
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel. Example: 50 dp at
     * density 2.75 is 137.5, plus 0.5 gives 138. It needs application from initAdMob.
     */
    public int dpToPx(int dp) {
        return (int) (dp * this.application.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Stores a preloaded AdMob ad under type and id joined directly, the key that takeNativeAd and
     * startNativeAd look up. A second ad for the same key replaces the first. nativeAd must not be
     * null, since the log reads it. Example: type home and id 42 give key home42.
     */
    public void cacheNativeAd(String nativeType, String adId, NativeAd nativeAd) {
        AdCenterLog.info("admob native cache, url 1= " + nativeAd.getCallToAction() + "\uff0cid = " + nativeAd);
        this.nativeAdCache.put(nativeType + adId, nativeAd);
    }

    /**
     * Returns and removes the cached ad, or null, so each preloaded ad fills a single view.
     */
    public NativeAd takeNativeAd(String nativeType, String adId) {
        if (this.nativeAdCache.containsKey(nativeType + adId)) {
            AdCenterLog.info("admob native cache, exist type = " + nativeType + "\uff0cid = " + adId);
            return this.nativeAdCache.remove(nativeType + adId);
        }
        return null;
    }

    /**
     * Spsix listener. Its callback sends onRewardedClosed on close, onRewardedClicked on a failed
     * load and when the waterfall runs out, onRewardedLoaded with the entity, onRewardedShown
     * while loading, onRewardedDismissed on display and onRewardedFailed with the earned amount.
     */
    public interface RewardedSpsixListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Spfive listener. It receives the same calls as Spsix from rewardedSpfiveAdListener and
     * loadNextRewardedSpfiveAd.
     */
    public interface RewardedSpfiveListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Spfour listener. Besides the callback's calls, it gets onRewardedLoaded from native loads
     * and onRewardedFailed(0) then onRewardedClosed from reloadRewardedSpfourAd.
     */
    public interface RewardedSpfourListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Spthree listener. It gets the callback's calls, native onRewardedLoaded, and the
     * failure-0-then-close pair from reloadRewardedSpthreeAd.
     */
    public interface RewardedSpthreeListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Sptwo listener. It gets the callback's calls, native onRewardedLoaded, and the
     * failure-0-then-close pair from reloadRewardedSptwoAd.
     */
    public interface RewardedSptwoListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Spone listener. It gets the callback's calls, native onRewardedLoaded, and the
     * failure-0-then-close pair from reloadRewardedSponeAd.
     */
    public interface RewardedSponeListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Specific listener. reloadRewardedSpecificAd sends it only onRewardedClosed, without the
     * failure call.
     */
    public interface RewardedSpecificListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Solid listener. It receives the rewardedSolidAdListener calls and onRewardedClicked at the
     * end of the waterfall.
     */
    public interface RewardedSolidListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Standard listener. By the time onRewardedClosed arrives, isRewardedShowing already returns
     * false.
     */
    public interface RewardedStandardListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Independ listener; clearRewardedIndependListener can detach it.
     */
    public interface RewardedIndependListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Generic listener. An earned reward arrives as onRewardedFailed(amount) and is followed by a
     * refill and reload.
     */
    public interface RewardedListener {
        void onRewardedClosed();

        void onRewardedClicked();

        void onRewardedLoaded(AdEntity adEntity);

        void onRewardedShown();

        void onRewardedDismissed();

        void onRewardedFailed(int ERROR_TYPE);
    }

    /**
     * Called on each process ON_START after the first, unless the user is VIP.
     */
    public interface AppForegroundListener {
        void onResume();
    }

    /**
     * Receives every activity resume once registerLifecycleCallbacks has run.
     */
    public interface ActivityResumeListener {
        void onResume(Activity activity);
    }

    /**
     * startNativeAd calls onNativeLayoutLoaded directly on a cache hit, with a layout that may be
     * null. loadNextNativeAd calls onNativeLayoutFailed when no loader is left.
     */
    public interface NativeLayoutListener {
        void onNativeLayoutLoaded(LinearLayout layout);

        void onNativeLayoutFailed(LinearLayout layout);

        /**
         * The name the native loaders report a filled layout under.
         */
        default void onAdLoaded(LinearLayout layout) {
            onNativeLayoutLoaded(layout);
        }
    }

    /**
     * Called by the show methods that take it when nothing is cached for the type, before the
     * reload starts.
     */
    public interface ShowFailedCallback {
        void onShowFailed();
    }
}
