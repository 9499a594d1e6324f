// Stand-in for datatransport's Transformer (only library code copied into the app implements it).
package com.google.android.datatransport;

public interface Transformer<T, U> {
    U apply(T input);
}
