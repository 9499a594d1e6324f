// Stand-in for Sceneform's ux BaseTransformableNode: keeps its local rotation, position, selection and model, and joins a scene.
package l9;

import i9.b_2;
import i9.c_2;

public class k_2 {
    public final l_2 system;
    public b_2 localRotation = new b_2();
    public c_2 localPosition = new c_2();
    public boolean selected;
    public com.google.ar.sceneform.rendering.u0_2 renderable;

    public k_2(l_2 system) {
        this.system = system;
    }

    /** setLocalRotation */
    public void s(b_2 rotation) {
        localRotation = rotation;
    }

    /** setLocalPosition */
    public void r(c_2 position) {
        localPosition = position;
    }

    /** isSelected */
    public boolean u() {
        return selected;
    }

    public void setRenderable(com.google.ar.sceneform.rendering.u0_2 renderable) {
        this.renderable = renderable;
    }

    /** The node joins the scene. */
    public void setParent(com.google.ar.sceneform.Scene scene) {
        scene.children.add(this);
    }
}
