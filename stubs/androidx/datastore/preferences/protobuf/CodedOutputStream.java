// Stand-in for protobuf-lite's CodedOutputStream: writes the protobuf wire format to a stream. wrapper is the
// Writer that nested messages are written through.
package androidx.datastore.preferences.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CodedOutputStream {
    public Object wrapper;
    private OutputStream out;

    public CodedOutputStream(OutputStream out) {
        this.out = out;
    }

    private void varint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private void littleEndian(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public void writeTag(int field, int wireType) throws IOException {
        varint((field << 3 | wireType) & 0xFFFFFFFFL);
    }

    /** Negative values take ten bytes. */
    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        varint(value);
    }

    public void writeUInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        varint(value & 0xFFFFFFFFL);
    }

    public void writeUInt64(int field, long value) throws IOException {
        writeTag(field, 0);
        varint(value);
    }

    public void writeBool(int field, boolean value) throws IOException {
        writeTag(field, 0);
        out.write(value ? 1 : 0);
    }

    public void writeFixed32(int field, int value) throws IOException {
        writeTag(field, 5);
        littleEndian(value, 4);
    }

    public void writeFixed64(int field, long value) throws IOException {
        writeTag(field, 1);
        littleEndian(value, 8);
    }

    public void writeBytes(int field, ByteString value) throws IOException {
        writeTag(field, 2);
        varint(value.bytes.length);
        out.write(value.bytes);
    }

    /** The message is written through wrapper into a buffer first, so that its length leads. */
    public void writeMessage(int field, MessageLite message, Schema schema) throws IOException {
        // Protobuf writes the length taken from the message's serialized size and then streams the
        // body; this stub measures the body by buffering instead, which gives the same bytes.
        OutputStream target = out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        out = body;
        try {
            schema.writeTo(message, wrapper);
        } finally {
            out = target;
        }
        writeTag(field, 2);
        varint(body.size());
        body.writeTo(out);
    }
}
