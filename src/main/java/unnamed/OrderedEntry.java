/*
 * Lets callers read each implementing entry's integer order through one method.
 */
package unnamed;

/** An entry with an order. */
public interface OrderedEntry {
    int getOrder();
}
