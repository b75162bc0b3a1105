/*
 * Builds analytics events for the membership page and sends each one through EventTracker under a
 * fixed event name. Each method creates a fresh JSONObject, fills in only the fields passed as
 * parameters, and calls track once. Methods with no parameters send an empty object. Three of them
 * also read the stored flag from AppPrefs and add a "vipicon" label derived from it. Puts are
 * wrapped in try/catch, so a failed put only drops the remaining fields and the event is still
 * tracked.
 */
package analytics;

import com.blankj.utilcode.util.LogUtils;

import org.json.JSONObject;

import app.util2.AppPrefs;
import tracking.EventTracker;

public class VipPageEvents {
    //进入会员页
    public static void enter(boolean isVip,String source,String from) {
        // Records opening the page with the caller's membership state and source. "type" is added
        // only when from is non-null, so consumers must treat it as optional.
        JSONObject event = new JSONObject();
        try {
            event.put("isVip" , isVip);
            event.put("source" , source);
            if(from!=null){
                event.put("type" , from);
            }

            // Maps the stored flag to a label: 1 gives "Purple", 3 gives "New", and every other
            // value, such as 0 or 2, gives "White". The same mapping is repeated in
            // logPurchaseResult and watchAd, so a change here needs to be made in all three to
            // keep reports comparable.
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if(vipFlag == 1){
                event.put("vipicon" , "Purple");
            }else if(vipFlag==3){
                event.put("vipicon" , "New");
            }else{
                event.put("vipicon" , "White");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so the event is sent even if a put failed; the object then holds
        // only the fields added before the failure.
        EventTracker.getInstance().track("VipPageEnter" , event);
    }

    public static void clickTryAgain() {
        // The name strings are what the tracker receives, so renaming one splits the reported
        // history into two differently named events.
        String eventName = "VipPageClickTryAgain";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }


    public static void clickCongratulations() {
        String eventName = "VipPageClickCongratulations";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }


    //弹窗Google取消事件
    public static void popUpGoogleDecline() {
        String eventName = "VipPagePopUpGoogleDecline";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }

    //弹窗TryAgain
    public static void logRetryPopShow(String reason) {
        String eventName = "VipPagePopUpTryAgain";
        JSONObject event = new JSONObject();
        try {
            event.put("reason" , reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes the reason to the info log as well as putting it in the event.
        LogUtils.i("reason    "+reason);
        EventTracker.getInstance().track(eventName , event);
    }

    //购买结果
    public static void logPurchaseResult(boolean success, String method, String fee, String source, String failedReason ) {
        String eventName = "VipPagePurchaseResult";
        JSONObject event = new JSONObject();
        try {
            event.put("success" , success);
            event.put("method" , method);
            event.put("fee" ,fee);
            event.put("source" , source);
            // "reason" is put even when success is true; what failedReason holds in that case is
            // up to the caller.
            event.put("reason" , failedReason);

            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if(vipFlag == 1){
                event.put("vipicon" , "Purple");
            }else if(vipFlag==3){
                event.put("vipicon" , "New");
            }else{
                event.put("vipicon" , "White");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the whole assembled event at verbose level before sending, which shows which fields
        // made it in.
        LogUtils.v(event);
        EventTracker.getInstance().track(eventName , event);
    }

    //点击4周支付
    public static void logBuy4Weeks() {
        String eventName = "VipPageClick4WeeksPayment";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }

    //点击3天支付
    public static void logBuy3Days() {
        String eventName = "VipPageClick3DaysPayment";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }

    //点击周会员支付
    public static void logBuyWeekly() {
        String eventName = "VipPageClickWeeklyPayment";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }

    //点击月会员支付
    public static void logBuyMonthly() {
        String eventName = "VipPageClickMonthlyPayment";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }

    //点击年会员支付
    public static void logBuyYearly() {
        String eventName = "VipPageClickYearlyPayment";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }

    //点击我是会员
    public static void clickIamVip(boolean isVip) {
        String eventName = "VipPageClickIamVip";
        JSONObject event = new JSONObject();
        try {
            event.put("isVip" , isVip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().track(eventName , event);

    }

    //点击返回
    public static void logPageClose() {
        String eventName = "VipPageClickBack";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);

    }

    //观看广告
    public static void watchAd() {
        String eventName = "VipPageWatchAD";
        JSONObject event = new JSONObject();
        try {
            // Unlike enter and logPurchaseResult, this event carries only the label, with no
            // membership or source fields.
            long vipFlag = AppPrefs.getInstance().getMvmVipFlag();
            if(vipFlag == 1){
                event.put("vipicon" , "Purple");
            }else if(vipFlag==3){
                event.put("vipicon" , "New");
            }else{
                event.put("vipicon" , "White");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().track(eventName , event);

    }

    //活动结束
    public static void onOfferEndPopup(String action) {
        String eventName = "VipPageActivityEnds";
        JSONObject event = new JSONObject();
        try {
            event.put("action" , action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().track(eventName , event);
    }

    //活动浮窗点击
    public static void activityFloatingClick() {
        String eventName = "VipPageActivityFloatingClick";
        JSONObject event = new JSONObject();
        EventTracker.getInstance().track(eventName , event);
    }
}
