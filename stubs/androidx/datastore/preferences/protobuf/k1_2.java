// Stand-in for protobuf-lite's Schema: f writes a message to a Writer.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public interface k1_2 {
    void f(Object message, Object writer) throws IOException;
}
