// Stand-in for a Provider<Context> (only library code copied into the app uses it).
package tc;

public interface ValueSupplier {
    Object get();
}
