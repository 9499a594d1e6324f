// Stand-in for media3's AudioAttributes: the values that it hands to the platform's AudioAttributes.
package androidx.media3.common;

public class AudioAttributes {
    public int contentType;
    public int flags;
    public int usage = 1;
    public int allowedCapturePolicy = 1;
    public int spatializationBehavior;

    public static final class Api29 {
        public static void setAllowedCapturePolicy(android.media.AudioAttributes.Builder builder, int capturePolicy) {
            builder.setAllowedCapturePolicy(capturePolicy);
        }
    }

    public static final class Api32 {
        public static void setSpatializationBehavior(android.media.AudioAttributes.Builder builder, int behavior) {
            builder.setSpatializationBehavior(behavior);
        }
    }
}
