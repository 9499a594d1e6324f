/*
 * Sceneform transformation controller that lets gestures pan or rotate a MapCameraController. The
 * two-argument constructor builds a pan handler for drag gestures with sensitivity 0.01. The
 * three-argument constructor builds a rotate handler with sensitivity 0.1. Both handlers act only
 * while the map node is selected. Each gesture delta is scaled by the sensitivity, added to the
 * node's fields and applied through updateCamera.
 */
package com.welriria.apis;

import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseGesture;
import com.google.ar.sceneform.ux.BaseGestureRecognizer;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.DragGesture;

public final class MapGestureHandler extends BaseTransformationController {
    /**
     * Mode 0 selects the drag handling and mode 1 the rotate handling in every override. The cast
     * inside each branch fails if the recognizer delivers the other gesture type.
     */
    public final int mode;
    public final MapCameraController map;
    public final float sensitivity;

    /**
     * marker only selects this overload, and its value is ignored.
     */
    public MapGestureHandler(MapCameraController map, BaseGestureRecognizer recognizer, int marker) {
        super(map, recognizer);
        this.mode = 1;
        this.sensitivity = 0.1f;
        this.map = map;
    }

    public MapGestureHandler(MapCameraController mapCameraController, BaseGestureRecognizer recognizer) {
        super(mapCameraController, recognizer);
        this.mode = 0;
        this.sensitivity = 0.01f;
        this.map = mapCameraController;
    }

    @Override
    public final boolean canStartTransformation(BaseGesture gesture) {
        switch (this.mode) {
            case 0:
                DragGesture event = (DragGesture) gesture;
                // In both modes, a gesture starts transforming only when the map node is selected.
                return this.map.isSelected();
            default:
                l9.e_2 rotateEvent = (l9.e_2) gesture;
                return this.map.isSelected();
        }
    }

    @Override
    public final void c() {
        switch (this.mode) {
            case 0:
                getTransformableNode();
                // Even a zero delay posts to a later main-loop pass, so the runnable runs after
                // getTransformableNode() and the current event dispatch finish.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 2), 0L);
                return;
            default:
                getTransformableNode();
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 3), 0L);
                return;
        }
    }

    @Override
    public final void onContinueTransformation(BaseGesture gesture) {
        switch (this.mode) {
            case 0:
                DragGesture panEvent = (DragGesture) gesture;
                new Vector3(panEvent.position);
                // Only the delta moves the map, and the position copy made above is not kept.
                Vector3 delta = new Vector3(panEvent.delta);
                MapCameraController mapCameraController = this.map;
                mapCameraController.offsetX += this.sensitivity * delta.x;
                // Screen y grows downward, so it is subtracted. A delta of (100, 40) at 0.01 adds
                // 1 to offsetX and takes 0.4 from offsetY.
                mapCameraController.offsetY -= delta.y * this.sensitivity;
                MapCameraController.updateCamera(mapCameraController);
                return;
            default:
                l9.e_2 rotateEvent = (l9.e_2) gesture;
                // One vector drives both values: y feeds tilt and x feeds heading. (50, -30) at
                // 0.1 adds -3 to tilt and 5 to heading. updateCamera clamps the tilt.
                float tiltDelta = new Vector3(rotateEvent.i).y * this.sensitivity;
                float headingDelta = new Vector3(rotateEvent.i).x * this.sensitivity;
                this.map.tilt += (double) tiltDelta;
                this.map.heading += (double) headingDelta;
                MapCameraController.updateCamera(this.map);
                return;
        }
    }

    @Override
    public final void onEndTransformation(BaseGesture gesture) {
        // Nothing happens when a gesture ends, so the offsets and angles reached are kept.
        switch (this.mode) {
            case 0:
                DragGesture event = (DragGesture) gesture;
                return;
            default:
                l9.e_2 rotateEvent = (l9.e_2) gesture;
                return;
        }
    }
}
