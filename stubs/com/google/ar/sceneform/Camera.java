// Stand-in for Sceneform's Camera: its projection matrix.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Matrix;

public class Camera {
    /**
     * Stays the identity here; Sceneform's Camera computes it from the view.
     */
    public final Matrix projectionMatrix = new Matrix();
}
