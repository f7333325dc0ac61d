/*
 * Carries everything the caller binds as final fields, each set once by the constructor. It also
 * builds a Flow from a wrapper with the emit flag and clock that the caller chooses.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.time.Clock;

/** What the caller binds for DependencyProvider to build from. */
public final class Bindings {

  public final Graph graph;
  public final ExecutorProvider executors;
  public final Registry registry;
  public final Processor processor;
  public final Mode mode;
  public final boolean requiresPermissions;
  public final int flags;
  public final Settings settings;
  public final Resolver resolver;
  public final ContentResolver contentResolver;
  public final Resources resources;
  public final AssetManager assets;

  public Bindings(Graph graph, ExecutorProvider executors, Registry registry, Processor processor, Mode mode,
      boolean requiresPermissions, int flags, Settings settings, Resolver resolver,
      ContentResolver contentResolver, Resources resources, AssetManager assets) {
    this.graph = graph;
    this.executors = executors;
    this.registry = registry;
    this.processor = processor;
    this.mode = mode;
    this.requiresPermissions = requiresPermissions;
    this.flags = flags;
    this.settings = settings;
    this.resolver = resolver;
    this.contentResolver = contentResolver;
    this.resources = resources;
    this.assets = assets;
  }

  /**
   * Each call builds a new Flow. Whether it emits rests only on the emit passed in, because mode
   * is not read here. The caller derives emit itself, for example from mode or from
   * Container.shouldEmit.
   */
  public Flow createFlow(Wrapper wrapper, boolean emit, Clock clock) {
    return new Flow(wrapper, emit, clock);
  }
}
