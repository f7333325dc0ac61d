/*
 * A ContentFetcher over an executor and resolver that also keeps a ContentResolver set at
 * construction.
 */
package unnamed;

import android.content.ContentResolver;

import java.util.concurrent.Executor;

public final class Sources extends ContentFetcher {

  public final ContentResolver contentResolver;

  public Sources(Executor executor, Resolver resolver, ContentResolver contentResolver) {
    super(executor, resolver);
    this.contentResolver = contentResolver;
  }
}
