/*
 * Holds a wrapper, an emit switch and a clock as final fields, all fixed when Bindings.createFlow
 * builds it.
 */
package unnamed;

import java.time.Clock;

/** A flow over a wrapped value; it emits only when {@code emit} is set. */
public final class Flow {

  public final Wrapper wrapper;
  public final boolean emit;
  public final Clock clock;

  public Flow(Wrapper wrapper, boolean emit, Clock clock) {
    this.wrapper = wrapper;
    this.emit = emit;
    this.clock = clock;
  }
}
