// Stand-in for protobuf-lite's CodedOutputStream: writes the protobuf wire format to a stream. c is the
// Writer that nested messages are written through.
package androidx.datastore.preferences.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class r_2 {
    public Object c;
    private OutputStream out;

    public r_2(OutputStream out) {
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

    /** writeTag */
    public void W(int field, int wireType) throws IOException {
        varint((field << 3 | wireType) & 0xFFFFFFFFL);
    }

    /** writeInt32: negative values take ten bytes. */
    public void Q(int field, int value) throws IOException {
        W(field, 0);
        varint(value);
    }

    /** writeUInt32 */
    public void X(int field, int value) throws IOException {
        W(field, 0);
        varint(value & 0xFFFFFFFFL);
    }

    /** writeUInt64 */
    public void Z(int field, long value) throws IOException {
        W(field, 0);
        varint(value);
    }

    /** writeBool */
    public void I(int field, boolean value) throws IOException {
        W(field, 0);
        out.write(value ? 1 : 0);
    }

    /** writeFixed32 */
    public void M(int field, int value) throws IOException {
        W(field, 5);
        littleEndian(value, 4);
    }

    /** writeFixed64 */
    public void O(int field, long value) throws IOException {
        W(field, 1);
        littleEndian(value, 8);
    }

    /** writeBytes */
    public void K(int field, k_2 value) throws IOException {
        W(field, 2);
        varint(value.bytes.length);
        out.write(value.bytes);
    }

    /** writeMessage: the message is written through c into a buffer first, so that its length leads. */
    public void S(int field, b_2 message, k1_2 schema) throws IOException {
        OutputStream target = out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        out = body;
        try {
            schema.f(message, c);
        } finally {
            out = target;
        }
        W(field, 2);
        varint(body.size());
        body.writeTo(out);
    }
}
