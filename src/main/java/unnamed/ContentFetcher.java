/*
 * Base of Fetcher and Loader. It fixes the executor and resolver at construction for its
 * subclasses.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Fetches content on an executor through a resolver: the fetchers, loaders and readers. */
public abstract class ContentFetcher {

  public final Executor executor;
  public final Resolver resolver;

  protected ContentFetcher(Executor executor, Resolver resolver) {
    this.executor = executor;
    this.resolver = resolver;
  }
}
