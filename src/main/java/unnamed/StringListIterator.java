/*
 * Wraps another ListIterator and forwards navigation and index queries to it, casting each
 * returned element to String. delegate must be assigned before use, since every forwarding method
 * dereferences it.
 */
package unnamed;

import java.util.ListIterator;

/**
 * A `ListIterator` for `String` elements that doesn't support any mutating operations.
 */
public final class StringListIterator implements ListIterator {

  public ListIterator delegate;

  @Override
  public final void add(Object obj) {
    // The cast runs before the throw, so a non-String argument raises ClassCastException instead
    // of UnsupportedOperationException; set behaves the same way.
    String it = (String) obj;
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean hasNext() {
    return this.delegate.hasNext();
  }

  @Override
  public final boolean hasPrevious() {
    return this.delegate.hasPrevious();
  }

  @Override
  public final Object next() {
    // A non-String element from the delegate fails here with ClassCastException; previous does the
    // same.
    return (String) this.delegate.next();
  }

  @Override
  public final int nextIndex() {
    return this.delegate.nextIndex();
  }

  @Override
  public final Object previous() {
    return (String) this.delegate.previous();
  }

  @Override
  public final int previousIndex() {
    return this.delegate.previousIndex();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void set(Object obj) {
    String it = (String) obj;
    throw new UnsupportedOperationException();
  }
}
