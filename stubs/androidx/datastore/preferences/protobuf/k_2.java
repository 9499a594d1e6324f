// Stand-in for protobuf-lite's ByteString: bytes that cannot be changed.
package androidx.datastore.preferences.protobuf;

public class k_2 {
    public final byte[] bytes;

    public k_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
