/*
 * Returns whether the named native library was loaded.
 */
package unnamed;

/** Loads a native library by name. */
public interface LibraryLoader {
    boolean loadLibrary(String name);
}
