/*
 * Builds one of seventeen numbered dependencies, or a default, on demand from a shared Container,
 * picking the recipe by the integer fixed at construction. Each branch reads collaborators such as
 * executors, resolvers, content access and state holders from the container or its Bindings, and
 * assembles an object from them. Several branches then pass that object through the container's
 * wrap, toSource or withFallbacks helpers before returning it. Every branch constructs new objects
 * on each call, and the provider holds no state beyond the owner and the case number.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import java.util.concurrent.ExecutorService;

public final class DependencyProvider implements ProviderFunction {

  /**
   * Chooses the switch branch in invoke: values 0 through 16 have their own branch, and any other
   * value, such as -1 or 17, takes the default branch.
   */
  public final int caseId;
  /**
   * Every branch reads its collaborators from this container, and case 5 also uses it as the lock
   * for its synchronized block.
   */
  public final Container owner;

  public DependencyProvider(Container owner, int caseId) {
    this.caseId = caseId;
    this.owner = owner;
  }

  /** Builds the dependency selected by {@code caseId}. */
  @Override
  public final Object invoke() {
    switch (this.caseId) {
      // Cases 0, 1, 4, 6 and the default differ only in which State holder they read and in
      // whether Wrapper also receives the int argument 2.
      case 0: {
        Container container = this.owner;
        Guard.assertInitialized();
        State value = (State) container.defaultState.getValue();
        return new Wrapper(value);
      }
      case 1: {
        Container container = this.owner;
        Guard.assertInitialized();
        State value = (State) container.extraState.getValue();
        return new Wrapper(value);
      }
      // Builds a UseCase from the Bindings' graph, executor service, registry, processor, mode,
      // permission flag, flags and settings, with the shared State as its data argument, and hands
      // it to container.wrap.
      case 2: {
        Container container = this.owner;
        Guard.assertInitialized();
        State state = (State) container.sharedState.getValue();
        Guard.assertInitialized();
        Bindings bindings = container.bindings;
        Graph graph = bindings.graph;
        // The executors binding is cast to AppExecutors to reach its fields, so any other
        // ExecutorProvider implementation fails here with ClassCastException; the later branches
        // make the same cast.
        ExecutorService executorService = ((AppExecutors) bindings.executors).executorService;
        Registry registry = bindings.registry;
        Processor processor = bindings.processor;
        Mode mode = bindings.mode;
        boolean requiresPermissions = bindings.requiresPermissions;
        int flags = bindings.flags;
        Settings settings = bindings.settings;
        return container.wrap(
            new UseCase(
                graph,
                executorService,
                registry,
                processor,
                mode,
                requiresPermissions,
                state,
                flags,
                settings));
      }
      // Pairs the shared State with the container's own resolver, not with the Bindings' resolver
      // that the other branches read.
      case 3: {
        Container container = this.owner;
        Guard.assertInitialized();
        State state = (State) container.sharedState.getValue();
        Resolver resolver = container.resolver;
        return new Publisher(state, resolver);
      }
      case 4: {
        Container container = this.owner;
        Guard.assertInitialized();
        State state = (State) container.defaultState.getValue();
        return new Wrapper(state, 2);
      }
      case 5: {
        Container container = this.owner;
        Guard.assertInitialized();
        // The client is read before the lock is taken, so the dispatcher gets the value seen on
        // entry to this branch.
        Client client = container.client;
        Flow flow;
        // Building the dispatcher, turning it into a Source and creating the Flow all happen while
        // holding the container's monitor, so these steps cannot interleave with other code
        // synchronized on the same container.
        synchronized (container) {
          Guard.assertInitialized();
          Bindings bindings = container.bindings;
          Resolver resolver = bindings.resolver;
          Graph graph = bindings.graph;
          OnPermissionsResultDispatcher dispatcher = new OnPermissionsResultDispatcher(
              resolver,
              graph,
              client,
              2);
          Source source = container.toSource(dispatcher);
          Wrapper wrapper = new Wrapper(source, 0);
          // Emission is enabled only when shouldEmit is true and mode is not NEVER; for example,
          // shouldEmit true with mode NEVER passes false.
          flow = container.bindings.createFlow(
              wrapper,
              container.shouldEmit && container.mode != Mode.NEVER,
              container.clock);
        }
        return flow;
      }
      case 6: {
        Container container = this.owner;
        Guard.assertInitialized();
        State state = (State) container.alternateState.getValue();
        return new Wrapper(state, 2);
      }
      // Wraps an IO-executor Fetcher as a Source and publishes it with the container's resolver;
      // case 8 does the same with a Loader that also gets the content resolver.
      case 7: {
        Container container = this.owner;
        Guard.assertInitialized();
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        Source source = container.toSource(
            new Fetcher(
                ioExecutor,
                resolver,
                1));
        return new Publisher(
            source,
            container.resolver);
      }
      case 8: {
        Container container = this.owner;
        Guard.assertInitialized();
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        ContentResolver contentResolver = bindings.contentResolver;
        Source source = container.toSource(
            new Loader(
                ioExecutor,
                resolver,
                contentResolver,
                0));
        return new Publisher(
            source,
            container.resolver);
      }
      // Hands a Fetcher to withFallbacks together with a one-element fallback array holding a
      // Reader. This case and those up to 15 do not call Guard.assertInitialized.
      case 9: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        Fetcher fetcher = new Fetcher(ioExecutor, resolver, 1);
        // Reads the same ioExecutor field a second time for the Reader, so the Fetcher and the
        // Reader are built from the same bindings.
        ExecutorService readerExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver readerResolver = bindings.resolver;
        ContentResolver contentResolver = bindings.contentResolver;
        return container.withFallbacks(
            fetcher,
            new ContentFetcher[]{
                new Reader(
                    readerExecutor,
                    readerResolver,
                    contentResolver)
            });
      }
      // Uses the Publisher constructor that takes an executor, an int and a content resolver, then
      // passes the result through container.wrap.
      case 10: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        ContentResolver contentResolver = bindings.contentResolver;
        return container.wrap(
            new Publisher(
                ioExecutor,
                2,
                contentResolver));
      }
      // Passes a Loader with a two-element fallback array, Sources first and then Reader, in that
      // order.
      case 11: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        ContentResolver contentResolver = bindings.contentResolver;
        Loader loader = new Loader(ioExecutor, resolver, contentResolver, 0);
        ExecutorProvider executors = bindings.executors;
        ExecutorService sourcesExecutor = ((AppExecutors) executors).ioExecutor;
        Resolver sourcesResolver = bindings.resolver;
        ContentResolver sourcesContentResolver = bindings.contentResolver;
        Sources sources = new Sources(sourcesExecutor, sourcesResolver, sourcesContentResolver);
        ExecutorService readerExecutor = ((AppExecutors) executors).ioExecutor;
        // The Reader reuses sourcesResolver and sourcesContentResolver read for Sources rather
        // than reading the bindings again.
        return container.withFallbacks(
            loader,
            new ContentFetcher[]{
                sources,
                new Reader(
                    readerExecutor,
                    sourcesResolver,
                    sourcesContentResolver)
            });
      }
      case 12: {
        Container container = this.owner;
        // Below Android Q (API 29) this branch throws instead of building a ContentQuery.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          // sneakyThrow never returns; the leading throw only tells the compiler that this path
          // ends, and the Throwable reaches the caller of invoke undeclared.
          throw sneakyThrow(new Throwable("Unreachable exception. Just to make linter happy for the lazy block."));
        }
        Bindings bindings = container.bindings;
        // The same FALSE value is passed for both boolean arguments of ContentQuery.
        Boolean disabled = Boolean.FALSE;
        ExecutorService secondaryExecutor = ((AppExecutors) bindings.executors).secondaryExecutor;
        ContentResolver contentResolver = bindings.contentResolver;
        return container.wrap(new ContentQuery(secondaryExecutor, contentResolver, disabled, disabled));
      }
      // Same shape as case 9, except that the primary fetcher is a Loader built with final
      // argument 1, where cases 8 and 11 pass 0.
      case 13: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        ContentResolver contentResolver = bindings.contentResolver;
        Loader loader = new Loader(ioExecutor, resolver, contentResolver, 1);
        ExecutorService readerExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver readerResolver = bindings.resolver;
        ContentResolver readerContentResolver = bindings.contentResolver;
        return container.withFallbacks(
            loader,
            new ContentFetcher[]{
                new Reader(
                    readerExecutor,
                    readerResolver,
                    readerContentResolver)
            });
      }
      // Builds a ResourceLoader from Resources here, and from an AssetManager in case 15, each
      // with a single Reader fallback.
      case 14: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        Resources resources = bindings.resources;
        ResourceLoader resourceLoader = new ResourceLoader(ioExecutor, resolver, resources);
        ExecutorService readerExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver readerResolver = bindings.resolver;
        ContentResolver contentResolver = bindings.contentResolver;
        return container.withFallbacks(
            resourceLoader,
            new ContentFetcher[]{
                new Reader(
                    readerExecutor,
                    readerResolver,
                    contentResolver)
            });
      }
      case 15: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        ExecutorService ioExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver resolver = bindings.resolver;
        AssetManager assets = bindings.assets;
        ResourceLoader resourceLoader = new ResourceLoader(ioExecutor, resolver, assets);
        ExecutorService readerExecutor = ((AppExecutors) bindings.executors).ioExecutor;
        Resolver readerResolver = bindings.resolver;
        ContentResolver contentResolver = bindings.contentResolver;
        return container.withFallbacks(
            resourceLoader,
            new ContentFetcher[]{
                new Reader(
                    readerExecutor,
                    readerResolver,
                    contentResolver)
            });
      }
      // Unlike case 2, the UseCase receives a Flow in place of the shared State; that Flow wraps a
      // Fetcher on Schedulers.IO and is always created with emission enabled.
      case 16: {
        Container container = this.owner;
        Bindings bindings = container.bindings;
        Resolver resolver = bindings.resolver;
        Fetcher fetcher = new Fetcher(Schedulers.IO, resolver, 0);
        Flow flow = bindings.createFlow(
            new Wrapper(fetcher, 0),
            true,
            container.clock);
        // The guard runs only after the Flow has already been created.
        Guard.assertInitialized();
        Graph graph = bindings.graph;
        ExecutorService executorService = ((AppExecutors) bindings.executors).executorService;
        Registry registry = bindings.registry;
        Processor processor = bindings.processor;
        Mode mode = bindings.mode;
        boolean requiresPermissions = bindings.requiresPermissions;
        int flags = bindings.flags;
        Settings settings = bindings.settings;
        return container.wrap(
            new UseCase(
                graph,
                executorService,
                registry,
                processor,
                mode,
                requiresPermissions,
                flow,
                flags,
                settings));
      }
      default: {
        Container container = this.owner;
        Guard.assertInitialized();
        State value = (State) container.alternateState.getValue();
        return new Wrapper(value);
      }
    }
  }

  /** Throws a checked {@link Throwable} without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so nothing is cast at run time and the Throwable,
    // checked or not, propagates unchanged. The RuntimeException return type lets callers write
    // throw sneakyThrow(...).
    throw (T) thrown;
  }
}
