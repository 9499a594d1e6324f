package g;

/** Static helpers (the app's own code under a library-style name). */
public final class c_2 {
    /** The app type that a resource string names. */
    public static int A(String text) {
        return Integer.parseInt(text.trim());
    }

    public static String h(String a, String b) {
        return a + b;
    }
}
