/*
 * Sceneform node that holds a map view's pan offset, heading and tilt and turns them into its own
 * local transform. Gesture handlers change the public fields and then call updateCamera. A change
 * appears on the node only after updateCamera runs.
 */
package com.welriria.apis;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.TransformationSystem;

public final class MapCameraController extends BaseTransformableNode {
    public float offsetX;
    public float offsetY;
    public double heading;
    public double tilt;

    // clamps the tilt, then applies rotation and offset to the node
    public static void updateCamera(MapCameraController camera) {
        // Tilt is clamped before use, so -5 becomes 0 and 120 becomes 90, and the field keeps the
        // clamped value.
        if (camera.tilt < 0.0) {
            camera.tilt = 0.0;
        }
        if (camera.tilt > 90.0) {
            camera.tilt = 90.0;
        }
        Vector3 tiltAxis = Vector3.right();
        Quaternion tiltReset = new Quaternion(tiltAxis, 0.0f);
        Vector3 headingAxis = Vector3.up();
        Quaternion headingReset = new Quaternion(headingAxis, 0.0f);
        Vector3 zAxis = new Vector3();
        zAxis.set(0.0f, 0.0f, 1.0f);
        Quaternion zReset = new Quaternion(zAxis, 0.0f);
        // Each quaternion built with angle 0 is the identity rotation. So baseRotation is the
        // identity, and the final rotation is tilt about the right axis followed by heading about
        // the up axis.
        Quaternion combined = Quaternion.multiply(headingReset, tiltReset);
        Quaternion baseRotation = Quaternion.multiply(combined, zReset);
        Vector3 tiltRotationAxis = Vector3.right();
        float tiltAngle = (float) camera.tilt;
        Quaternion tilted = Quaternion.multiply(baseRotation, new Quaternion(tiltRotationAxis, tiltAngle));
        Vector3 headingRotationAxis = Vector3.up();
        float headingAngle = (float) camera.heading;
        camera.setLocalRotation(Quaternion.multiply(tilted, new Quaternion(headingRotationAxis, headingAngle)));
        float x = camera.offsetX;
        float y = camera.offsetY;
        // The offsets move the node within its local x-y plane, and z stays 0.
        camera.setLocalPosition(new Vector3(x, y, 0.0f));
    }

    public MapCameraController(TransformationSystem system) {
        super(system);
    }
}
