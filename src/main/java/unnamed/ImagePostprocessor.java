/*
 * Its key feeds BitmapCacheKey, so images processed differently stay apart.
 */
package unnamed;

/** Processes a decoded image; its cache key tells its results apart. */
public interface ImagePostprocessor {
    CacheKeyBase getCacheKey();
}
