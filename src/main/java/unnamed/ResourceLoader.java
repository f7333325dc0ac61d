/*
 * A ContentFetcher over an executor and resolver plus one content store. Each constructor sets its
 * own field and nulls the other, so callers check which one is non-null before reading.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.concurrent.Executor;

/** Loads from the app's Resources or its AssetManager (the other one is null). */
public final class ResourceLoader extends ContentFetcher {

  public final Resources resources;
  public final AssetManager assets;

  public ResourceLoader(Executor executor, Resolver resolver, Resources resources) {
    super(executor, resolver);
    this.resources = resources;
    this.assets = null;
  }

  public ResourceLoader(Executor executor, Resolver resolver, AssetManager assets) {
    super(executor, resolver);
    this.resources = null;
    this.assets = assets;
  }
}
