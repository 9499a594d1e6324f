// Stand-in for okhttp3.Headers.Companion's name and value checks: IllegalArgumentException on a bad character.
package http;

public final class HeaderChecks {
    public static void checkName(String name) {
        okhttp3.Headers.of(name, "");
    }

    public static void checkValue(String value, String name) {
        // Checks name too, so an empty or bad name throws, unlike OkHttp's checkValue.
        okhttp3.Headers.of(name, value);
    }
}
