// Stand-in for Sceneform's ux DragGesture.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.math.Vector3;

public class DragGesture extends BaseGesture {
    public Vector3 position = new Vector3();
    public Vector3 delta = new Vector3();
}
