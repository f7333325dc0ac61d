package unnamed;

import kotlin.jvm.functions.Function0;

/** A dependency recipe: {@code invoke()} builds the dependency, so it can back a kotlin Lazy. */
public interface ProviderFunction extends Function0<Object> {
}
