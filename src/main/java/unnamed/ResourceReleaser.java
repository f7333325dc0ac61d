/*
 * One callback taking any object, with no result or status returned.
 */
package unnamed;

/** Releases a resource that the caller hands over. */
public interface ResourceReleaser {
    void release(Object object);
}
