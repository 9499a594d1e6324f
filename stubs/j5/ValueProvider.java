// Stand-in for a Provider-like library interface (only library code copied into the app implements it).
package j5;

public interface ValueProvider {
    Object get();
}
