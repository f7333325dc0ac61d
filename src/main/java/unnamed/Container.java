/*
 * Holds the caller's bindings and settings plus four lazily built states. Kotlin's lazy computes
 * each at most once, on first read, through a numbered DependencyProvider case that reads this
 * container back. The container also wraps products into State or Source and chains content
 * fetchers.
 */
package unnamed;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/** Holds the bindings and the lazily built states that DependencyProvider's cases read. */
public final class Container {

  public final Bindings bindings;
  public final Resolver resolver;
  public final Client client;
  public final boolean shouldEmit;
  public final Mode mode;
  public final Clock clock;

  // Each lazy is backed by a case that builds a State without reading that same lazy.
  public final Lazy<Object> sharedState = LazyKt.lazy(new DependencyProvider(this, 16));
  /**
   * The lazies are created in field initializers, before the constructor sets bindings. So none
   * may be read until construction ends.
   */
  public final Lazy<Object> defaultState = LazyKt.lazy(new DependencyProvider(this, 2));
  public final Lazy<Object> extraState = LazyKt.lazy(new DependencyProvider(this, 10));
  public final Lazy<Object> alternateState = LazyKt.lazy(new DependencyProvider(this, 12));

  public Container(Bindings bindings, Resolver resolver, Client client, boolean shouldEmit, Mode mode, Clock clock) {
    this.bindings = bindings;
    this.resolver = resolver;
    this.client = client;
    this.shouldEmit = shouldEmit;
    this.mode = mode;
    this.clock = clock;
  }

  public State wrap(Object product) {
    return new State(product);
  }

  public Source toSource(Object product) {
    return new Source(product);
  }

  /** The primary fetcher first, then the fallbacks in order. */
  public List<ContentFetcher> withFallbacks(ContentFetcher primary, ContentFetcher[] fallbacks) {
    List<ContentFetcher> chain = new ArrayList<>();
    chain.add(primary);
    // Arrays.asList keeps the given order, so the fallbacks follow the primary by index. An empty
    // array leaves a chain with only the primary.
    chain.addAll(Arrays.asList(fallbacks));
    return chain;
  }
}
