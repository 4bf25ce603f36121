/*
 * Key/value cache contract. Plain methods lock for themselves, while the Unlocked variants expect
 * the caller to hold lock() until unlock().
 */
package app.cache;

public interface Cache {

    Object get(Object key);

    void remove(Object key);

    void put(Object key, Object value);

    void lock();

    void unlock();

    Object getUnlocked(Object key);

    void putUnlocked(Object key, Object value);

    void trimToSize(int maxSize);

    void clear();

    boolean removeIfMatch(Object key, Object value);

    void removeAll(Iterable keys);
}
