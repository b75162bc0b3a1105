package app.reactive;

import io.reactivex.disposables.Disposable;

/**
 * 值事件订阅者。<br/>
 * 订阅的值事件包括：
 * <ul>
 * <li>{@link #onSubscribe(Disposable)}</li>
 * <li>{@link #onNext(Object)}</li>
 * <li>{@link #onError(Throwable)}</li>
 * <li>{@link #onComplete()}</li>
 * </ul>
 */
public interface ValueObserver<T> extends io.reactivex.Observer<T> {

    /**
     * 接收可用于取消订阅的Disposable。
     *
     * @param disposable 订阅的Disposable。
     */
    void onSubscribe(Disposable disposable);

    /**
     * 错误事件
     *
     * @param throwable 异常
     */
    void onError(Throwable throwable);

    /**
     * 值事件
     *
     * @param value 所带的数据
     */
    void onNext(T value);

    /**
     * 完成事件
     */
    void onComplete();
}
