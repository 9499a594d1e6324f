// Stand-in for a Sceneform ux two-finger gesture: i is its movement.
package l9;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseGesture;

public class e_2 extends BaseGesture {
    public Vector3 i = new Vector3();
}
