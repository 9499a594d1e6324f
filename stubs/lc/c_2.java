// Stand-in for Sceneform's ux DragGesture: i is the position, j the delta.
package lc;

import com.google.ar.sceneform.math.Vector3;

public class c_2 extends l9.a_2 {
    public Vector3 i = new Vector3();
    public Vector3 j = new Vector3();
}
