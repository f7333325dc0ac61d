/*
 * Immutable value and int kind; DependencyProviderTest unwraps value to reach a State.
 */
package unnamed;

/** A value wrapped with a kind (0 unless given). */
public final class Wrapper {

  public final Object value;
  public final int kind;

  public Wrapper(Object value) {
    this(value, 0);
  }

  public Wrapper(Object value, int kind) {
    this.value = value;
    this.kind = kind;
  }
}
