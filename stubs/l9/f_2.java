// Stand-in for a Sceneform ux gesture recognizer.
package l9;

public class f_2 {
}
