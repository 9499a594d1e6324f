// Stand-in for the animation callback that the library-copy wrapper can hold (its role is unknown; nothing reads it).
package y1;

public interface VectorAnimation {
}
