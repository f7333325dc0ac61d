/*
 * A content fetcher told apart by an int kind, beside its executor and resolver.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class Fetcher extends ContentFetcher {

  public final int kind;

  public Fetcher(Executor executor, Resolver resolver, int kind) {
    super(executor, resolver);
    this.kind = kind;
  }
}
