// Stand-in for Sceneform's ux TransformationSystem: holds the drag and twist recognizers; a 3D renderer is not
// rebuilt, so no touch reaches it.
package com.google.ar.sceneform.ux;

public class TransformationSystem {
    public final BaseGestureRecognizer dragRecognizer = new BaseGestureRecognizer();
    public final BaseGestureRecognizer twistRecognizer = new BaseGestureRecognizer();
}
