package com.evvedor.slideshow.vip;

import app.events.EventSubscriber;

/**
 * The value is "yes" or "no". DiscountVipActivity.handleVipResult ignores any other value.
 */
public class VipEvent extends EventSubscriber {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Posts this event once BillingManager has set the value to "yes".
     */
    public void postVip() {
        post();
    }

    /**
     * Posts this event once BillingManager has set the value to "no".
     */
    public void postNotVip() {
        post();
    }
}
