/*
 * Holds its product in one public final field, set once.
 */
package unnamed;

/** A source made from a product. */
public final class Source {

  public final Object product;

  public Source(Object product) {
    this.product = product;
  }
}
