/*
 * Checks that StringListIterator passes reads and position queries through to the iterator set in
 * delegate, throws UnsupportedOperationException for add, set and remove, and leaves the list
 * unchanged.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class StringListIteratorTest {
  @Test
  public void readsAndRefusesEveryChange() {
    List<String> list = new ArrayList<>(List.of("a", "b"));
    StringListIterator it = new StringListIterator();
    it.delegate = list.listIterator();
    assertTrue(it.hasNext());
    assertEquals("a", it.next());
    assertEquals("b", it.next());
    assertFalse(it.hasNext());
    // After two calls to next the cursor sits at 2, so previousIndex is 1.
    assertEquals(1, it.previousIndex());
    assertEquals("b", it.previous());
    assertThrows(UnsupportedOperationException.class, () -> it.add("c"));
    assertThrows(UnsupportedOperationException.class, () -> it.set("c"));
    assertThrows(UnsupportedOperationException.class, it::remove);
    assertEquals(List.of("a", "b"), list);
  }
}
