package disposables;

import app.rx.Disposable;

/**
 * Holds disposables. removeAndDispose also disposes the item it removes.
 */
public interface DisposableContainer {

    boolean removeAndDispose(Disposable disposable);

    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);
}
