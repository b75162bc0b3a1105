package app.reactive;

/**
 * 完成事件的事件发射器。
 */
public interface CompletionEmitter<T> extends CompletionListener<T> {

}
