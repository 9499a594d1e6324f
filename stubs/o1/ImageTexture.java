// Stand-in for media3's Id3Decoder.FramePredicate (the stand-in decoder keeps every frame).
package o1;

public interface ImageTexture {
}
