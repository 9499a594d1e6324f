// Stand-in for datatransport's Transformer (only library code copied into the app implements it).
package e5;

public interface PayloadTransformer {
    Object apply(Object value);
}
