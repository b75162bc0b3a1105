/*
 * Caches objects under primitive long ids as weak references in greenDAO's LongHashMap, so entries
 * do not keep their values alive. The Long-keyed interface methods delegate to long overloads. get
 * and put take the ReentrantLock, while the Unlocked variants assume the caller already holds it
 * through lock() and unlock().
 */
package app.cache.ref;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.internal.LongHashMap;

/**
 * Cache holding weak references to stored objects, keyed by long ids.
 */
public class LongReferenceCache<T> implements ReferenceCache<Long,T> {

    private final LongHashMap<Reference<T>> cache = new LongHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public void trim(int size) {
        // Passes size to the map's reserveRoom, and no entry is removed here.
        cache.reserveRoom(size);
    }

    @Override
    public T get(Long id) {
        return getLocked(id);
    }

    public T getLocked(long id) {
        final Reference<T> r;
        lock.lock();
        try {
            r = cache.get(id);
        } finally {
            lock.unlock();
        }
        // The reference is read after unlocking, and it is null when the id is absent or its
        // object was collected.
        if (r != null) {
            return r.get();
        }
        else return null;
    }

    public T getUnlocked(long id) {
        final Reference<T> r = cache.get(id);
        if (r != null) {
            return r.get();
        }
        else return null;
    }

    @Override
    public T getUnlocked(Long id) {
        // The cast unboxes the id, so a null key throws NullPointerException before the map is
        // touched.
        return getUnlocked((long)id);
    }

    @Override
    public void put(Long id, T obj) {
        putLocked(id,obj);
    }

    public void putLocked(long id, T obj) {
        lock.lock();
        try {
            cache.put(id, new WeakReference<>(obj));
        } finally {
            lock.unlock();
        }
    }

    public void putUnlocked(long id, T obj) {
        cache.put(id, new WeakReference<>(obj));
    }

    @Override
    public void putUnlocked(Long id, T obj) {
        putUnlocked((long)id, obj);
    }

    @Override
    public void remove(Long id) {
        lock.lock();
        try {
            cache.remove(id);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }
}
