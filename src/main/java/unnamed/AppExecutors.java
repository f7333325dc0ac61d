/*
 * Holds three executor services as the ExecutorProvider. They are set once by the constructor and
 * read directly through their final fields.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/** The application's executors. */
public final class AppExecutors implements ExecutorProvider {

  public final ExecutorService executorService;
  public final ExecutorService ioExecutor;
  public final ExecutorService secondaryExecutor;

  public AppExecutors(ExecutorService executorService, ExecutorService ioExecutor, ExecutorService secondaryExecutor) {
    this.executorService = executorService;
    this.ioExecutor = ioExecutor;
    this.secondaryExecutor = secondaryExecutor;
  }
}
