// Stand-in for protobuf-lite's ByteString: bytes that cannot be changed.
package androidx.datastore.preferences.protobuf;

public class ByteString {
    public final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
