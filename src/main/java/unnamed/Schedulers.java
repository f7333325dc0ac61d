/*
 * An Executor that forwards each command to a wrapped pool; IO wraps Dispatchers.IO for Java
 * callers. The private constructor makes IO the only instance.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

/** Shared executors; {@code IO} runs on the shared IO pool. */
public final class Schedulers implements Executor {

  public static final Schedulers IO = new Schedulers(ExecutorsKt.asExecutor(Dispatchers.getIO()));

  private final Executor pool;

  private Schedulers(Executor pool) {
    this.pool = pool;
  }

  @Override
  public void execute(Runnable command) {
    pool.execute(command);
  }
}
