/*
 * Collects name=value parts in call order and joins them with ", " in toString. add takes the
 * value first, returns this for chaining, and prints a null value as null.
 */
package util;

import java.util.ArrayList;
import java.util.List;

/** Builds "ClassName{name=value, ...}" for a toString. */
public final class ToStringHelper {
    private final List<String> fields = new ArrayList<>();
    private final String className;

    public ToStringHelper(Object instance) {
        this.className = instance.getClass().getSimpleName();
    }

    public ToStringHelper add(Object value, String name) {
        fields.add(name + "=" + value);
        return this;
    }

    @Override
    public String toString() {
        return className + "{" + String.join(", ", fields) + "}";
    }
}
