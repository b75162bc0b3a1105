/*
 * Adds, removes, or removes and then disposes, Disposables held by a container.
 */
package disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableContainer {

    boolean removeAndDispose(Disposable disposable);

    boolean add(Disposable disposable);

    boolean remove(Disposable disposable);
}
