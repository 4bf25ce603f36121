/*
 * Cache keyed by Long that stores each value behind a WeakReference in a greenDAO LongHashMap,
 * guarded by one ReentrantLock. The Object-keyed Cache methods cast the key to Long and delegate
 * to the typed methods, so any other key type throws ClassCastException. Values cleared by the
 * garbage collector read back as null, while their entries stay in the map until removed.
 */
package app.cache;

import de.greenrobot.dao.internal.LongHashMap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class LockedWeakCache implements Cache {
    private final LongHashMap store = new LongHashMap();
    private final ReentrantLock lock = new ReentrantLock();

    public Object getValue(Long key) {
        return this.getValueLocked(key);
    }

    public Object getWrapped(Long key) {
        return this.getValueUnlocked(key);
    }

    public void putValue(Long key, Object value) {
        this.putValueLocked(key, value);
    }

    public void putValueBoxed(Long key, Object value) {
        this.putValueUnlocked(key, value);
    }

    public void removeValue(Long key) {
        this.lock.lock();

        try {
            this.store.remove(key);
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Runs under the lock. Because the lock is reentrant, the nested getValue and removeValue take
     * it again without blocking. The match is by identity, and a null value never matches, so it
     * returns false.
     */
    public boolean removeIfMatch(Long key, Object value) {
        this.lock.lock();

        try {
            if (this.getValue(key) != value || value == null) {
                return false;
            }

            this.removeValue(key);
        } finally {
            this.lock.unlock();
        }

        return true;
    }

    /**
     * Takes no lock; a caller combining this with getValueUnlocked should hold lock() around both.
     */
    public void putValueUnlocked(long key, Object value) {
        this.store.put(key, new WeakReference(value));
    }

    public void putValueLocked(long key, Object value) {
        this.lock.lock();

        try {
            this.store.put(key, new WeakReference(value));
        } finally {
            this.lock.unlock();
        }

    }

    public Object getValueUnlocked(long key) {
        Reference reference = (Reference) this.store.get(key);
        return reference != null ? reference.get() : null;
    }

    /**
     * Only the map lookup is locked. Dereferencing the weak reference needs no lock, and a
     * collected value yields null.
     */
    public Object getValueLocked(long key) {
        this.lock.lock();

        Reference reference;
        try {
            reference = (Reference) this.store.get(key);
        } finally {
            this.lock.unlock();
        }

        return reference != null ? reference.get() : null;
    }

    @Override
    public Object get(Object key) {
        return getValue((Long) key);
    }

    @Override
    public void remove(Object key) {
        removeValue((Long) key);
    }

    @Override
    public void put(Object key, Object value) {
        putValue((Long) key, value);
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public Object getUnlocked(Object key) {
        return getWrapped((Long) key);
    }

    @Override
    public void putUnlocked(Object key, Object value) {
        putValueBoxed((Long) key, value);
    }

    /**
     * Passes maxSize to the map's reserveRoom; no entries are evicted here.
     */
    @Override
    public void trimToSize(int maxSize) {
        store.reserveRoom(maxSize);
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            this.store.clear();
        } finally {
            lock.unlock();
        }

    }

    @Override
    public boolean removeIfMatch(Object key, Object value) {
        return removeIfMatch((Long) key, value);
    }

    /**
     * Each key is treated as a Long, and one lock covers the whole batch.
     */
    @Override
    public void removeAll(Iterable keys) {
        lock.lock();
        try {
            for (Long key : (Iterable<Long>) keys) {
                store.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }
}
