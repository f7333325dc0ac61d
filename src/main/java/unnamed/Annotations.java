package unnamed;

import java.util.List;

/** The annotations on a declaration. */
public record Annotations(List<Object> entries) {
}
