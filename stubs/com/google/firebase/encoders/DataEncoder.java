// Stand-in for Firebase's DataEncoder: encodes a value as a string.
package com.google.firebase.encoders;

public interface DataEncoder {
    String encode(Object value);
}
