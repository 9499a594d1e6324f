// Stand-in for protobuf-lite's MessageLite.
package androidx.datastore.preferences.protobuf;

public interface MessageLite {
}
