// Stand-in for media3's AudioAttributes.Api29.
package o1;

import android.media.AudioAttributes;

public class AudioAttributesApi29 {
    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder, int capturePolicy) {
        builder.setAllowedCapturePolicy(capturePolicy);
    }
}
