/*
 * Routes rewarded-ad requests from screens to the shared AdCenterManager and reports the outcome
 * back. Two flows run side by side: the general feature flow ("main opt" type) answers through
 * rewardedCallback, and the VIP-remind flow through vipCallback. The init methods register a
 * manager listener that forwards a closed ad to the stored callback. The show methods first check
 * VIP status (and, for the VIP flow, the country blocklist). They then show a cached ad on the UI
 * thread or call onCancel so the caller's feature continues. The singleton also keeps per-scene
 * dialog times, a trigger counter and the last ad time for pacing checks.
 */
package app.ad;

import android.app.Activity;

import app.util2.AppPrefs;
import app.util2.Log2;

import com.google.gson.Gson;
import com.evvedor.slideshow.ad.ad.AdPlacementType;
import com.evvedor.slideshow.ad.ad.AdRewardedType;
import com.evvedor.slideshow.ad.entity.CountryRemoteBlackEntity;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InterstitialAdController {

    private static volatile InterstitialAdController instance;

    /**
     * Only stored and returned by getAdStateListener; this class never calls it.
     */
    private AdStateListener adStateListener;

    // 广告关闭或是触发取消的监听
    private RewardedAdCallback rewardedCallback;
    // 保存普通业务层VIP广告充值结果的监听
    private VipAdCallback vipCallback;

    /**
     * Called only from notifyAction.
     */
    private ActionCallback actionCallback;

    // 记录是否广告是否完成（用于确认是否因为非正常原因关闭）
    private boolean isVipRewardDone = false;

    // 保存各场景对应的上次弹窗展示时间
    private Map<String, Long> lastDialogShownTimes = new HashMap<>();

    // 触发次数
    private int showCounter = 0;

    private boolean hasPendingAd = false;

    // 上次广告展示的时间戳
    private long lastAdShowTime = 0;

    /**
     * Lazily created on first call, with the same double-checked pattern as AdPreferences.
     */
    public static InterstitialAdController getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdController.class) {
                if (instance == null) {
                    instance = new InterstitialAdController();
                }
            }
        }
        return instance;
    }

    /**
     * 广告关闭或是触发取消的监听
     */
    private void cancelRewardedCallback() {
        // Passed to the manager as the show callback in showMainOptRewardedAd, so the feature flow
        // learns of it through onCancel.
        if (rewardedCallback != null) {
            rewardedCallback.onCancel();
        }
    }

    /**
     * 展示普通业务层广告
     * 若广告未准备好，则调用callback.onCancel()通知功能流程某个场景广告取消
     *
     * @param placement 需要展示的广告位类型
     */
    private void showMainOptRewardedAd(String placement) {
        // With no cached main-opt ad, the feature flow is cancelled at once instead of waiting for
        // a load.
        if (!isMainOptRewardedReady()) {
            if (rewardedCallback != null) {
                rewardedCallback.onCancel();
            }
            return;
        }
        AdCenterManager.getInstance().showRewardedSpecificAdWithPlacementAndType(
                AdRewardedType.MAIN_OPT.getType(), placement, this::cancelRewardedCallback);
    }

    /**
     * 展示vip提醒弹窗广告
     * 若广告未准备好，则调用callback.onCancel()通知功能流程VIP页面广告取消
     *
     * @param placement 需要展示的广告位类型
     */
    private void showVipRemindAd(String placement) {
        if (!isVipRemindRewardedReady()) {
            if (vipCallback != null) {
                vipCallback.onCancel();
            }
            return;
        }
        // A null callback here means the VIP outcome arrives only through the listener registered
        // in initRewardedVipAd.
        AdCenterManager.getInstance().showRewardedSpthreeAdWithPlacementAndType(
                AdRewardedType.VIP_REMIND.getType(), placement, null);
    }

    /**
     * 展示vip功能按钮广告
     * 若广告未准备好，则调用callback.onCancel()通知功能流程VIP页面广告取消
     */
    private void showVipFunctionAd() {
        if (!isVipRemindRewardedReady()) {
            if (vipCallback != null) {
                vipCallback.onCancel();
            }
            return;
        }
        // Uses the same VIP_REMIND ad type as showVipRemindAd, but always with the VIP_FUNCTION
        // placement.
        AdCenterManager.getInstance().showRewardedSpthreeAdWithPlacementAndType(
                AdRewardedType.VIP_REMIND.getType(), AdPlacementType.VIP_FUNCTION.getType(), null);
    }

    /**
     * 更新上次展示的时间
     */
    public void recordAdShowTime() {
        // Feeds isRecentlyShown.
        lastAdShowTime = System.currentTimeMillis();
    }

    /**
     * 设置自定义广告位监听
     */
    public void setAdStateListener(AdStateListener adStateListener) {
        this.adStateListener = adStateListener;
    }

    /**
     * 设置动作回调
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * 展示普通业务层广告
     * 若用户为VIP，则调用callback.onCancel()通知功能流程某个场景广告取消
     *
     * @param activity  用户页面
     * @param placement 需要展示的广告位类型
     */
    public void showRewardedAd(Activity activity, String placement) {
        // VIP users never see these ads; the stored callback gets onCancel so the feature runs
        // straight away.
        if (AppPrefs.getInstance().isVip()) {
            if (rewardedCallback != null) {
                rewardedCallback.onCancel();
            }
            return;
        }
        // A null or finishing activity returns silently, and no callback fires in that case.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> showMainOptRewardedAd(placement));
        }
    }

    /**
     * 展示vip提醒弹窗
     * 若用户为VIP，或是国家非Pro国家，则调用callback.onCancel()通知功能流程VIP页面广告取消
     *
     * @param activity  用户页面
     * @param placement 需要展示的广告位类型
     */
    public void showVipRemindDialog(Activity activity, String placement) {
        // No callback is passed in, so this relies on a vipCallback stored earlier by
        // initRewardedVipAd or showVipAd.
        if (AppPrefs.getInstance().isVip() || !isVipProCountry()) {
            if (vipCallback != null) {
                vipCallback.onCancel();
            }
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> showVipRemindAd(placement));
        }
    }

    /**
     * 展示vip广告
     * 若用户为VIP，或是国家非Pro国家，则调用callback.onCancel()通知功能流程VIP页面广告取消
     *
     * @param activity 用户页面
     * @param callback 上报激励广告结果给到上层
     */
    public void showVipAd(Activity activity, VipAdCallback callback) {
        // Checked before the callback is stored, so the cancel goes to the argument and any
        // earlier vipCallback stays in place.
        if (AppPrefs.getInstance().isVip() || !isVipProCountry()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // Stored before the ad is shown, so the listener's onRewardedClosed reaches this caller.
        vipCallback = callback;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> showVipFunctionAd());
        }
    }

    /**
     * 设置弹窗展示时间
     *
     * @param scene 弹窗场景
     */
    public void recordDialogShown(String scene) {
        // Entries are never removed; the map grows by one per distinct scene string.
        lastDialogShownTimes.put(scene, System.currentTimeMillis());
    }

    /**
     * 增加触发次数
     */
    public void increaseShowCounter() {
        // Paired with shouldShowEveryThird; nothing in this class resets it.
        showCounter++;
    }

    /**
     * 获取自定义广告位通知
     *
     * @return adStateListener
     */
    public AdStateListener getAdStateListener() {
        return adStateListener;
    }

    /**
     * 注册普通业务层广告监听
     */
    public void initRewardedInterstitialAd(RewardedAdCallback callback) {
        // Stored even for VIP users, so later cancels from preload or show reach it. VIP users get
        // onCancel at once, and no manager listener is registered for them.
        rewardedCallback = callback;
        if (AppPrefs.getInstance().isVip()) {
            if (rewardedCallback != null) {
                rewardedCallback.onCancel();
            }
            return;
        }
        // Of these events, only onRewardedClosed forwards to the caller; the others are logged or
        // empty.
        AdCenterManager.getInstance().setRewardedSpecificListener(new AdCenterManager.RewardedSpecificListener() {
            @Override
            public void onRewardedLoaded(AdEntity entity) {
                Log2.d("InterAdController  initRewardedIntersititialAd  onRewardedAdLoaded");
            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedShown() {

            }

            @Override
            public void onRewardedClosed() {
                Log2.d("InterAdController  initRewardedIntersititialAd  onRewardedAdClosed");
                // The field is read when the event fires, so a later call with a new callback
                // redirects this same listener.
                if (rewardedCallback != null) {
                    rewardedCallback.onClosed();
                }
            }

            @Override
            public void onRewardedFailed(int rewardedErrorCode) {
                Log2.d("InterAdController  initRewardedIntersititialAd  onUserEarnedReward");
            }

            @Override
            public void onRewardedDismissed() {

            }
        });
    }

    /**
     * 注册vip广告监听
     */
    public void initRewardedVipAd(VipAdCallback callback) {
        // Unlike the other entry points, a VIP user or blocked country returns without calling
        // onCancel, storing the callback or registering a listener.
        if (AppPrefs.getInstance().isVip() || !isVipProCountry()) {
            return;
        }
        vipCallback = callback;
        AdCenterManager.getInstance().setRewardedSpthreeListener(new AdCenterManager.RewardedSpthreeListener() {
            @Override
            public void onRewardedLoaded(AdEntity entity) {
                Log2.d("InterAdController  initRewardedIntersititialVipAd  onRewardedAdLoaded");
            }

            @Override
            public void onRewardedClicked() {

            }

            @Override
            public void onRewardedShown() {

            }

            @Override
            public void onRewardedClosed() {
                Log2.d("InterAdController  initRewardedIntersititialVipAd  onRewardedAdClosed  isVipRewardedDone = " + isVipRewardDone);
                // The close is forwarded only when the done flag is set; the flag is then cleared
                // so one completion yields one delivery.
                if (vipCallback != null && isVipRewardDone) {
                    vipCallback.onClosed();
                    isVipRewardDone = false;
                }
            }

            @Override
            public void onRewardedFailed(int rewardedErrorCode) {
                Log2.d("InterAdController  initRewardedIntersititialVipAd  onUserEarnedReward");
                isVipRewardDone = true;
            }

            @Override
            public void onRewardedDismissed() {

            }
        });
    }

    /**
     * 判断广告是否是3分钟内展示的广告
     */
    public boolean isRecentlyShown() {
        // 3 × 60 × 1000 = 180000 ms. Because lastAdShowTime starts at 0, this is false until
        // recordAdShowTime runs.
        return System.currentTimeMillis() - lastAdShowTime < 3 * 60 * 1000;
    }

    /**
     * 判断用户所在国家是否不在黑名单中
     */
    public boolean isVipProCountry() {
        // The country comes from the device's default locale, not its location.
        String userCountry = Locale.getDefault().getCountry();
        String remoteAdUnLockProCountries = AppPrefs.getInstance().getUnlockProRewardedAdBlackList();
        // The JSON is parsed again on every call. A null or empty string makes Gson return null,
        // which leads to false; malformed JSON throws out of this method.
        CountryRemoteBlackEntity adUnLockProCountryBlackEntity = new Gson().fromJson(remoteAdUnLockProCountries, CountryRemoteBlackEntity.class);
        // This is a blocklist: the result is true only when the list parses and does not contain
        // the user's country.
        if (adUnLockProCountryBlackEntity != null && !adUnLockProCountryBlackEntity.getCountriesBlackList().contains(userCountry)) {
            Log2.d("InterAdController  isContainVipPro = true" + ", userCountry = " + userCountry);
            return true;
        } else {
            Log2.d("InterAdController  isContainVipPro = false" + ", userCountry = " + userCountry);
            return false;
        }
    }

    /**
     * 判断普通业务层激励广告是否准备就绪
     *
     * @return true:广告已缓存
     */
    public boolean isMainOptRewardedReady() {
        boolean isReady = AdCenterManager.getInstance().isRewardedSpecificCached(AdRewardedType.MAIN_OPT.getType());
        return isReady;
    }

    /**
     * 判断触发次数是否为3的倍数
     */
    public boolean shouldShowEveryThird() {
        // Counter 0 gives true, 1 and 2 give false, 3 gives true, so it is true before any
        // increase.
        return showCounter % 3 == 0;
    }

    /**
     * 判断将要展示vip激励广告弹窗的场景是否满足5分钟间隔展示要求
     *
     * @return true:该场景为可展示场景，false:该场景不可展示场景
     */
    public boolean isVipAdDialogDue(String scene) {
        // An unseen scene uses 0, so the gap equals the current epoch time and the check passes.
        // Otherwise the gap must exceed 5 × 60 × 1000 = 300000 ms.
        long lastShownTime = lastDialogShownTimes.containsKey(scene) ? lastDialogShownTimes.get(scene) : 0;
        long gap = System.currentTimeMillis() - lastShownTime;
        Log2.d(("isNeedShowVipAdDialog  diff = " + gap));
        return gap > 5 * 60 * 1000;
    }

    /**
     * 判断VIP页面激励广告是否准备就绪
     *
     * @return true:广告已缓存
     */
    public boolean isVipRemindRewardedReady() {
        boolean isReady = AdCenterManager.getInstance().isRewardedSpthreeCached(AdRewardedType.VIP_REMIND.getType());
        return isReady;
    }

    /**
     * 预加载普通业务层激励广告
     */
    public void preloadMainOptRewarded() {
        // Before the main-entrance interval since the first open has elapsed, this returns without
        // touching any callback.
        if (!AdInitializer.isMainFuncAdDue()) {
            return;
        }
        if (AppPrefs.getInstance().isVip()) {
            if (rewardedCallback != null) {
                rewardedCallback.onCancel();
            }
            return;
        }
        // Loading is skipped when an ad is already cached. Otherwise the manager's list for the
        // type is filled first, then its position is loaded.
        if (!isMainOptRewardedReady()) {
            AdCenterManager.getInstance().fillRewardedSpecificList(AdRewardedType.MAIN_OPT.getType());
            AdCenterManager.getInstance().loadRewardedSpecificAdPosition(AdRewardedType.MAIN_OPT.getType());
        }
    }

    /**
     * 预加载vip提醒激励广告
     */
    public void preloadVipRemind() {
        // Same VIP and country rule as showVipAd, with any stored vipCallback cancelled.
        if (AppPrefs.getInstance().isVip() || !isVipProCountry()) {
            if (vipCallback != null) {
                vipCallback.onCancel();
            }
            return;
        }
        if (!isVipRemindRewardedReady()) {
            AdCenterManager.getInstance().fillRewardedSpthreeList(AdRewardedType.VIP_REMIND.getType());
            AdCenterManager.getInstance().loadRewardedSpthreeAdPosition(AdRewardedType.VIP_REMIND.getType());
        }
    }

    public void notifyAction() {
        // Does nothing when no callback has been set.
        if (actionCallback != null) {
            actionCallback.onAction();
        }
    }

    // 广告状态的监听
    // The ad is shown (onRewarded) or closed (onClosed); implementers show or hide their panel.
    public interface AdStateListener {
        void onShowPanel();

        void onHidePanel();

        /**
         * Defaults route onRewarded to onShowPanel and onClosed to onHidePanel, so implementers
         * need only the two panel methods.
         */
        default void onRewarded() {
            onShowPanel();
        }

        default void onClosed() {
            onHidePanel();
        }
    }

    // 普通业务层广告关闭的监听
    public interface RewardedAdCallback {
        /**
         * onClosed chains to onRewardedAdClosed, so implementers may override either one; onCancel
         * is the only abstract method.
         */
        default void onClosed() { // 广告关闭
            onRewardedAdClosed();
        }
        void onCancel(); // 广告取消

        default void onRewardedAdClosed() {
        }
    }

    // 保存vip业务层广告关闭的监听
    // The implementers name the "ad finished, reward granted" event differently; each overrides one
    // of the names below, and onClosed reaches whichever it is.
    public interface VipAdCallback {
        /**
         * All five hooks run in this fixed order. Each defaults to empty, so an implementer
         * overriding several of them gets all of them called.
         */
        default void onClosed() { // 广告关闭
            onSuccess();
            onReward();
            onRewarded();
            onRewardEarned();
            onUnlockConfirmed();
        }
        void onCancel(); // 广告取消

        default void onSuccess() {
        }

        default void onReward() {
        }

        default void onRewarded() {
        }

        default void onRewardEarned() {
        }

        default void onUnlockConfirmed() {
        }
    }

    public interface ActionCallback {
        void onAction();
    }
}
