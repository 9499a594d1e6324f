/*
 * Decodes a TrackPoint's bytes into time, position, altitude and two more doubles, choosing the
 * layout by length: exactly 48 bytes are read as six doubles, anything else is deserialized as a
 * GpxPointWriter whose fields are copied over. The constructor and setPoint share this one
 * decoding path.
 */
package geo;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

import data.TrackPoint;

/**
 * One sample of a track, read from a TrackPoint. The point holds either the 48 bytes that
 * GpsTracker writes, six doubles (time in seconds since 2001, latitude, longitude, altitude,
 * horizontal and vertical accuracy), or a serialized sample of this class.
 */
public class GpxPointWriter implements Serializable {
    /** Version of the serialized samples. */
    public static int formatVersion = 1;
    /** Samples below this altitude are dropped when a log is loaded (TrackLogStore.loadLog). */
    public static double minAltitude = 0;

    public double time;
    public double altitude;
    /** The fifth and sixth doubles of a 48-byte point. */
    public double speed;
    public double accuracy;
    /**
     * Kept as one instance: setPoint writes into it field by field, so a reference taken earlier
     * sees the new position.
     */
    public LatLng position = new LatLng();

    public GpxPointWriter() {
    }

    public GpxPointWriter(TrackPoint point) {
        setPoint(point);
    }

    public void setPoint(TrackPoint point) {
        byte[] data = point.data;
        if (data.length == 48) {
            // ByteBuffer's default big-endian order applies; the doubles sit at indexes 0 through
            // 5.
            DoubleBuffer buffer = ByteBuffer.wrap(data).asDoubleBuffer();
            time = buffer.get(0);
            position.latitude = buffer.get(1);
            position.longitude = buffer.get(2);
            altitude = buffer.get(3);
            speed = buffer.get(4);
            accuracy = buffer.get(5);
        } else {
            GpxPointWriter sample;
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
                sample = (GpxPointWriter) in.readObject();
            } catch (Exception e) {
                // Any failure, including an empty array or an object of another class, surfaces as
                // IllegalArgumentException with the cause attached.
                throw new IllegalArgumentException("Unreadable track point", e);
            }
            time = sample.time;
            altitude = sample.altitude;
            speed = sample.speed;
            accuracy = sample.accuracy;
            position.latitude = sample.position.latitude;
            position.longitude = sample.position.longitude;
        }
    }
}
