package unnamed;

/** The cache key of an image's encoded source. */
public record UriCacheKey(String uri) implements CacheKeyBase {}
