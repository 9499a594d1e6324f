// Stand-in for media3's CueGroup.
package androidx.media3.common.text;

public class CueGroup {
    public static final CueGroup EMPTY_TIME_ZERO = new CueGroup();
}
