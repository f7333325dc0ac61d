/*
 * Immutable bundle of one use case's dependencies and configuration. The constructor copies each
 * argument into a public final field without checks, so null arguments are stored as they are.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/** A use case over a state or a flow. */
public final class UseCase {

  public final Graph graph;
  public final ExecutorService executorService;
  public final Registry registry;
  public final Processor processor;
  public final Mode mode;
  public final boolean requiresPermissions;
  /**
   * Typed Object: DependencyProviderTest finds a State here in one use case and a Flow in another.
   */
  public final Object state;
  public final int flags;
  public final Settings settings;

  public UseCase(Graph graph, ExecutorService executorService, Registry registry, Processor processor, Mode mode,
      boolean requiresPermissions, Object state, int flags, Settings settings) {
    this.graph = graph;
    this.executorService = executorService;
    this.registry = registry;
    this.processor = processor;
    this.mode = mode;
    this.requiresPermissions = requiresPermissions;
    this.state = state;
    this.flags = flags;
    this.settings = settings;
  }
}
