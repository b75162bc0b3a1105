/*
 * Maps keys to weak references in a HashMap, so a cached value can be garbage collected once
 * nothing else holds it. get, put and remove guard the map with one ReentrantLock. The Unlocked
 * variants touch the map directly and rely on the caller wrapping them in lock() and unlock(). A
 * lookup returns null both for a missing key and for a value that has already been collected.
 */
package app.cache.ref;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cache holding weak references to stored objects in a hash map.
 */
public class HashReferenceCache<K,T> implements ReferenceCache<K,T> {

    private final HashMap<K,Reference<T>> map = new HashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Does nothing here, so entries whose referents were collected stay in the map until they are
     * removed or overwritten.
     */
    @Override
    public void trim(int size) {}

    @Override
    public void putUnlocked(K id, T obj) {
        map.put(id, new WeakReference<>(obj));
    }

    @Override
    public T getUnlocked(K id) {
        final Reference<T> r = map.get(id);
        if (r != null) {
            return r.get();
        }
        else return null;
    }

    @Override
    public T get(K id) {
        final Reference<T> r;
        lock.lock();
        try {
            r = map.get(id);
        } finally {
            lock.unlock();
        }
        // The referent is read after unlocking, which is possible because a WeakReference needs no
        // map access.
        if (r != null) {
            return r.get();
        }
        else return null;
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void put(K id, T obj) {
        lock.lock();
        try {
            map.put(id, new WeakReference<>(obj));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove(K id) {
        lock.lock();
        try {
            map.remove(id);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

}
