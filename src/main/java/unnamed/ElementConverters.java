/*
 * Picks a converter by the element's runtime kind, so nested values are converted through
 * OverridingUtil.
 */
package unnamed;

import java.net.URL;
import java.util.Map;
import java.util.function.UnaryOperator;

/** Converts the elements of converted arrays and maps. */
public final class ElementConverters {
    /** Nested arrays, enums, maps and URLs go through OverridingUtil's converters; other values stay. */
    public static final UnaryOperator<Object> DEFAULT = value -> {
        // The checks run in order, so an Object[] is always treated as an array. Null matches no
        // case and passes through unchanged.
        OverridingUtil converter = value instanceof Object[] ? OverridingUtil.ARRAY_CONVERTER
                : value instanceof Enum ? OverridingUtil.ENUM_CONVERTER
                : value instanceof Map ? OverridingUtil.MAP_CONVERTER
                : value instanceof URL ? OverridingUtil.KIND_ONE : null;
        return converter != null ? converter.convert(value) : value;
    };

    private ElementConverters() {}
}
