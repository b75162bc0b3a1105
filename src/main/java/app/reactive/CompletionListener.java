package app.reactive;

/**
 * 完成事件的接收者。
 */
public interface CompletionListener<T> {

    /**
     * 完成事件
     */
    void onComplete();
}
