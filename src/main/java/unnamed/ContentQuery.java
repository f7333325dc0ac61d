/*
 * Bundles an executor service and a content resolver with two flags, all fixed at construction.
 * The flags are Boolean wrappers, so they may hold null.
 */
package unnamed;

import android.content.ContentResolver;

import java.util.concurrent.ExecutorService;

/** A content query on an executor. */
public final class ContentQuery {

  public final ExecutorService executor;
  public final ContentResolver contentResolver;
  public final Boolean first;
  public final Boolean second;

  public ContentQuery(ExecutorService executor, ContentResolver contentResolver, Boolean first, Boolean second) {
    this.executor = executor;
    this.contentResolver = contentResolver;
    this.first = first;
    this.second = second;
  }
}
