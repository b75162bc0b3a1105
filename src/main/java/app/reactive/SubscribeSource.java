package app.reactive;

/**
 * 订阅操作。
 * <p>
 * 当订阅时，接收{@link CompletionEmitter}事件发射器。
 */
public interface SubscribeSource<T> {

    /**
     * 订阅
     *
     * @param emitter 完成事件的事件发射器。
     * @throws Exception 异常。
     */
    void subscribe(CompletionEmitter<T> emitter) throws Exception;
}
