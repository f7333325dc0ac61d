package unnamed;

/** The cache key of a decoded image. */
public record BitmapCacheKey(String source, Object resizeOptions, Object rotationOptions, Object decodeOptions,
        CacheKeyBase postprocessorKey, String postprocessorName) implements CacheKeyBase {}
