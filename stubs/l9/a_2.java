// Stand-in for Sceneform's ux BaseGesture.
package l9;

public class a_2 {
}
