// Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics: the null checks that Kotlin code compiles to.
package pc;

public class Intrinsics {
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
