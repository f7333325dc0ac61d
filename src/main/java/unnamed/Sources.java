package unnamed;

import android.content.ContentResolver;

import java.util.concurrent.Executor;

public final class Sources extends ContentFetcher {

  public static final Companion Companion = new Companion();

  public static final class Companion {
  }

  public final ContentResolver contentResolver;

  public Sources(Executor executor, Resolver resolver, ContentResolver contentResolver) {
    super(executor, resolver);
    this.contentResolver = contentResolver;
  }
}
