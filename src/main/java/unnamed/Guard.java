/*
 * A process-wide flag that initialize sets and assertInitialized checks. It is volatile, so a set
 * on one thread is seen on the others.
 */
package unnamed;

/** Refuses to build dependencies until the library has been initialized. */
public final class Guard {

  private static volatile boolean initialized;

  private Guard() {
  }

  /** Called once by the caller at start-up. */
  public static void initialize() {
    initialized = true;
  }

  public static void assertInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized: call Guard.initialize() at start-up");
    }
  }
}
