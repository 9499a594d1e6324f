// Stand-in for an androidx ActivityResultContract under its obfuscated name (kind as given by the caller).
package e;

public final class c_2 {
    public c_2(int kind) {
    }
}
