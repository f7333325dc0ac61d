/*
 * A content fetcher that also holds a ContentResolver and an int kind, all set once at
 * construction.
 */
package unnamed;

import android.content.ContentResolver;

import java.util.concurrent.Executor;

public final class Loader extends ContentFetcher {

  public final ContentResolver contentResolver;
  public final int kind;

  public Loader(Executor executor, Resolver resolver, ContentResolver contentResolver, int kind) {
    super(executor, resolver);
    this.contentResolver = contentResolver;
    this.kind = kind;
  }
}
