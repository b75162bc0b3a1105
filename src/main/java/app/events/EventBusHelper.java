/*
 * Static wrappers around the default EventBus: the first pair always registers or unregisters,
 * while the guarded pair asks isRegistered first, so repeated calls do nothing.
 */
package app.events;

import org.greenrobot.eventbus.EventBus;

/**
 * 统一封装 EventBus 注册、注销等基础操作。
 */
public class EventBusHelper {

    /**
     * 无论是否已注册，直接注册。
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /**
     * 无论是否已注册，直接反注册。
     */
    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * 若尚未注册，则注册。
     */
    public static void registerIfAbsent(Object subscriber) {
        // EventBus rejects a second register of the same subscriber with an exception, so this
        // checks first.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 仅在已注册时执行移除。
     */
    public static void removeSticky(Object subscriber) {
        // Unregisters only a registered subscriber, so a second call or a call before any register
        // does nothing.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
