// Stand-in for Dagger's DoubleCheck.provider (only library code copied into the app calls it).
package m8;

public final class CachingProvider {
    private CachingProvider() {
    }

    public static Object of(Object provider) {
        return new c_2(provider);
    }
}
