package unnamed;

/** Provides the executors the dependencies run on. */
public interface ExecutorProvider {
}
