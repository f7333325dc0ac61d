/*
 * Static helpers that turn arrays, enums and maps into lists, names and string-keyed maps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/** The conversions behind OverridingUtil's array, enum and map converters. */
public final class ValueConverters {
    private ValueConverters() {}

    /**
     * Keeps element order; a nested array becomes a list only if converter does that, as
     * ARRAY_CONVERTER's test shows.
     */
    public static List<Object> convertArray(Object[] array, UnaryOperator<Object> converter) {
        List<Object> list = new ArrayList<>(array.length);
        for (Object element : array) {
            list.add(converter.apply(element));
        }
        return list;
    }

    public static String convertEnum(Enum<?> value) {
        // Uses name(), so an enum's overridden toString plays no part.
        return value.name();
    }

    /**
     * Keys go through String.valueOf, so key 1 becomes "1", and keys with the same string form
     * keep the last value iterated; LinkedHashMap keeps the source map's iteration order.
     */
    public static Map<String, Object> convertMap(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), ElementConverters.DEFAULT.apply(entry.getValue()));
        }
        return result;
    }
}
