package app.cache.ref;

/**
 * Cache of objects by key; the unlocked methods expect the caller to hold the lock.
 */
public interface ReferenceCache<K,T> {
    /**
     * lock and unlock bracket a series of unlocked calls so they run as one step.
     */
    public void lock();
    public void unlock();
    public T getUnlocked(K id);
    public void putUnlocked(K id, T obj);
    public T get(K id);
    public void put(K id, T obj);
    public void trim(int size);
    public void remove(K id);
}
