package app.events;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 订阅管理的基类，封装注册与注销。
 */
public abstract class EventSubscriber {
    /**
     * 注册事件监听。
     */
    public void register() {
        // Registers this very instance, so the subclass's handler methods receive events.
        EventBusHelper.register(this);
    }

    /**
     * 注销事件监听。
     */
    public void unregister() {
        EventBusHelper.unregister(this);
    }

    /**
     * Posts this object as an event on the default bus. The other names below do the same; each
     * event class is posted under the name its callers use.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }

    public void send() {
        post();
    }

    public void execute() {
        post();
    }

    public void apply() {
        post();
    }

    public void notifyChanged() {
        post();
    }

    public void run() {
        post();
    }

    public void remove() {
        post();
    }
}
