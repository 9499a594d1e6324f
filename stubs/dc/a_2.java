// Stand-in for ZXing's EncodeHintType under its obfuscated name: each constant is the real hint of the same name.
package dc;

public enum a_2 {
    MARGIN
}
