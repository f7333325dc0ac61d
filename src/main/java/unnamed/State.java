/*
 * Holds the product in one public final field, set once.
 */
package unnamed;

/** A container state: the product it was wrapped from. */
public final class State {

  public final Object product;

  public State(Object product) {
    this.product = product;
  }
}
