/*
 * Cache over a HashMap of WeakReference values, guarded by one ReentrantLock, and it accepts any
 * key type. Plain methods lock for themselves, and the Unlocked methods rely on the caller's
 * lock() and unlock() pair. A value cleared by the garbage collector reads as null, but its entry
 * stays until removed.
 */
package app.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class WeakCache implements Cache {
    private final HashMap map = new HashMap();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * The lock covers only the lookup; the referent is read after the lock is released.
     */
    @Override
    public Object get(Object key) {
        this.lock.lock();

        Reference reference;
        try {
            reference = (Reference) this.map.get(key);
        } finally {
            this.lock.unlock();
        }

        return reference != null ? reference.get() : null;
    }

    @Override
    public void remove(Object key) {
        this.lock.lock();

        try {
            this.map.remove(key);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public void put(Object key, Object value) {
        this.lock.lock();

        try {
            this.map.put(key, new WeakReference(value));
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public void lock() {
        this.lock.lock();
    }

    @Override
    public void unlock() {
        this.lock.unlock();
    }

    @Override
    public Object getUnlocked(Object key) {
        Reference reference = (Reference) this.map.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public void putUnlocked(Object key, Object value) {
        this.map.put(key, new WeakReference(value));
    }

    /**
     * Does nothing, so the map is never trimmed.
     */
    @Override
    public void trimToSize(int maxSize) {

    }

    @Override
    public void clear() {
        this.lock.lock();

        try {
            this.map.clear();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Reentrant locking lets the nested get and remove take the lock again. Comparison is by
     * identity, and a null value always returns false.
     */
    @Override
    public boolean removeIfMatch(Object key, Object value) {
        this.lock.lock();

        try {
            if (this.get(key) != value || value == null) {
                return false;
            }

            this.remove(key);
        } finally {
            this.lock.unlock();
        }

        return true;
    }

    @Override
    public void removeAll(Iterable keys) {
        this.lock.lock();

        try {
            for(Object key : keys) {
                this.map.remove(key);
            }
        } finally {
            this.lock.unlock();
        }
    }
}
