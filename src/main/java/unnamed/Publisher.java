/*
 * Bundles the inputs of a publish in one of two shapes. One is content (a State or a Source) with
 * a resolver; the other is an executor with a kind code and a ContentResolver. Each public
 * constructor goes through the private one and leaves the other shape's fields null, with kind 0.
 */
package unnamed;

import android.content.ContentResolver;

import java.util.concurrent.ExecutorService;

/** Publishes a state or source through a resolver, or content on an executor. */
public final class Publisher {

  public final Object content;
  public final Resolver resolver;
  public final ExecutorService executor;
  public final int kind;
  public final ContentResolver contentResolver;

  public Publisher(State state, Resolver resolver) {
    this(state, resolver, null, 0, null);
  }

  public Publisher(Source source, Resolver resolver) {
    this(source, resolver, null, 0, null);
  }

  public Publisher(ExecutorService executor, int kind, ContentResolver contentResolver) {
    this(null, null, executor, kind, contentResolver);
  }

  /**
   * State and Source share the content field, so a reader tells them apart by runtime type.
   */
  private Publisher(Object content, Resolver resolver, ExecutorService executor, int kind,
      ContentResolver contentResolver) {
    this.content = content;
    this.resolver = resolver;
    this.executor = executor;
    this.kind = kind;
    this.contentResolver = contentResolver;
  }
}
