// Stand-in for a Provider-like library interface (only library code copied into the app implements it).
package g2;

public interface ValueFactory {
    Object get();
}
