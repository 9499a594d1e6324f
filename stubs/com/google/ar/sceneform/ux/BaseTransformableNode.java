// Stand-in for Sceneform's ux BaseTransformableNode: a 3D renderer is not rebuilt, so its pose and model draw nothing;
// no touch picks a node, so each counts as selected.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

public class BaseTransformableNode {
    public final TransformationSystem system;

    public BaseTransformableNode(TransformationSystem system) {
        this.system = system;
    }

    /**
     * Not stored, unlike Sceneform's Node, which keeps it for getLocalRotation.
     */
    public void setLocalRotation(Quaternion rotation) {
    }

    public void setLocalPosition(Vector3 position) {
    }

    public boolean isSelected() {
        return true;
    }

    public void setRenderable(Renderable renderable) {
    }

    public void setParent(Scene scene) {
        scene.children.add(this);
    }
}
