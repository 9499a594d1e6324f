// Stand-in for protobuf-lite's Schema: writeTo writes a message to a Writer.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public interface Schema {
    void writeTo(Object message, Object writer) throws IOException;
}
