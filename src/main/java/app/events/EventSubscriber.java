package app.events;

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
}
