// Stand-in for media3's AudioAttributes.Api32.
package o1;

import android.media.AudioAttributes;

public class AudioAttributesApi32 {
    public static void setSpatializationBehavior(AudioAttributes.Builder builder, int behavior) {
        builder.setSpatializationBehavior(behavior);
    }
}
