/*
 * A ContentFetcher over an executor and resolver that also keeps a ContentResolver, set once by
 * the constructor.
 */
package unnamed;

import android.content.ContentResolver;

import java.util.concurrent.Executor;

public final class Reader extends ContentFetcher {

  public final ContentResolver contentResolver;

  public Reader(Executor executor, Resolver resolver, ContentResolver contentResolver) {
    super(executor, resolver);
    this.contentResolver = contentResolver;
  }
}
