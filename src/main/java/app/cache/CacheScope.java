package app.cache;

/**
 * Defines the scope for the cache.
 */
public enum CacheScope {
    /**
     * Only these two scopes exist, so a switch over this enum has two cases.
     */
    Session,
    None
}
