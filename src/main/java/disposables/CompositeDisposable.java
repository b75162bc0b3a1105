/*
 * Collects Disposables and disposes them all at once; after that, each add disposes its argument
 * at once and returns false. A volatile flag is checked before and inside the lock, so the
 * already-disposed path skips synchronization. dispose detaches the list under the lock and
 * disposes outside it, gathering errors.
 */
package disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created on the first add and set to null by dispose.
     */
    List<Disposable> disposables;

    volatile boolean disposed;

    @Override
    public boolean removeAndDispose(Disposable disposable) {
        // The item is disposed only if it was actually held here.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> ds = disposables;
                    if (ds == null) {
                        ds = new LinkedList<Disposable>();
                        disposables = ds;
                    }
                    ds.add(d);
                    return true;
                }
            }
        }
        // Reached only after dispose, so a late item is disposed now rather than leaked.
        d.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> ds = disposables;
            // Plain removal never disposes the item.
            if (ds == null || !ds.remove(d)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag is set and the list detached together, so a concurrent add either lands in
            // this list or sees the flag.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        dispose(set);
    }

    /**
     * Fatal throwables propagate at once; other errors are collected, and one error is rethrown
     * alone while several become a CompositeException.
     */
    void dispose(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
