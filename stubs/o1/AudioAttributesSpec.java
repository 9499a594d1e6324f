// Stand-in for media3's AudioAttributes: the values that it hands to the platform's AudioAttributes.
package o1;

public class AudioAttributesSpec {
    public int contentType;
    public int flags;
    public int usage = 1;
    public int capturePolicy = 1;
    public int spatializationBehavior;
}
