// Stand-in for Sceneform's ux BaseTransformationController: the node that a gesture drives.
package com.google.ar.sceneform.ux;

public abstract class BaseTransformationController {
    public final BaseTransformableNode node;

    public BaseTransformationController(BaseTransformableNode node, BaseGestureRecognizer recognizer) {
        this.node = node;
        recognizer.controllers.add(this);
    }

    public abstract boolean canStartTransformation(BaseGesture gesture);

    public abstract void c();

    public abstract void onContinueTransformation(BaseGesture gesture);

    public abstract void onEndTransformation(BaseGesture gesture);

    public BaseTransformableNode getTransformableNode() {
        return node;
    }
}
