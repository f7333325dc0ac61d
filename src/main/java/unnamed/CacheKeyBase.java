package unnamed;

/** A key of the image cache; equal keys name the same entry. */
public interface CacheKeyBase {}
