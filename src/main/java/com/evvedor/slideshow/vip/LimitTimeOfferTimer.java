/*
 * Process-wide countdown for the limited-time offer, published as remaining milliseconds through a
 * LiveData. startCountdown sets the value and begins a chain of 500 ms ticks on a main-thread
 * handler, each tick posting the next. resetCountdown, or a VIP status of "yes", removes pending
 * ticks and publishes 0.
 */
package com.evvedor.slideshow.vip;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import config.AppConfig;

public class LimitTimeOfferTimer {
    private static LimitTimeOfferTimer instance = new LimitTimeOfferTimer();
    /**
     * Starts at 0, which callers treat as the offer having ended.
     */
    public MutableLiveData<Long> remainingTime = new MutableLiveData<>();
    private long remainingMillis;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LimitTimeOfferTimer() {
        remainingTime.setValue(0L);
    }

    public static LimitTimeOfferTimer getInstance() {
        return instance;
    }

    // 每 500ms 递减一次剩余时间，已是会员时直接清零
    private void tickCountdown() {

        // Checked each time a tick is about to be scheduled, so becoming VIP stops the countdown
        // at the next scheduling.
        if (AppConfig.vipStatus.equals("yes")) {
            resetCountdown();
            return;
        }


        // Each tick subtracts 500 and reschedules; when 500 or less is left it publishes 0 and
        // stops. For example, 1200 gives 700, then 200, then 0 on the third tick, about 1.5 s
        // later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (remainingMillis <= 500) {
                        remainingMillis = 0;
                        remainingTime.postValue(remainingMillis);
                        return;
                    }
                    remainingMillis -= 500;
                    remainingTime.postValue(remainingMillis);
                    tickCountdown();
                } catch (Exception e) {

                }
            }
        }, 500);
    }

    public void startCountdown(Long millis) {
        this.remainingMillis = millis;
        remainingTime.postValue(millis);
        // Clears older ticks first so a restart never leaves two chains running.
        handler.removeCallbacksAndMessages(null);
        tickCountdown();
    }

    public void resetCountdown() {
        handler.removeCallbacksAndMessages(null);
        remainingMillis = 0;
        remainingTime.postValue(0L);
    }


}
