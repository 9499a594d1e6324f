// Stand-in for Sceneform's ux BaseTransformableNode: a 3D renderer is not rebuilt, so its pose and model draw nothing;
// no touch picks a node, so each counts as selected.
package l9;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class k_2 {
    public final l_2 system;

    public k_2(l_2 system) {
        this.system = system;
    }

    /** setLocalRotation */
    public void s(Quaternion rotation) {
    }

    /** setLocalPosition */
    public void r(Vector3 position) {
    }

    /** isSelected */
    public boolean u() {
        return true;
    }

    public void setRenderable(com.google.ar.sceneform.rendering.u0_2 renderable) {
    }

    public void setParent(com.google.ar.sceneform.Scene scene) {
        scene.children.add(this);
    }
}
