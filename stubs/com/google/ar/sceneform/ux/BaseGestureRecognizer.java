// Stand-in for Sceneform's ux BaseGestureRecognizer: it detects nothing, holds its controllers and hands them the
// gestures it is given.
package com.google.ar.sceneform.ux;

import java.util.ArrayList;

public class BaseGestureRecognizer {
    final ArrayList<BaseTransformationController> controllers = new ArrayList<>();

    /** A whole gesture: each controller that can start on it continues and ends it. */
    public void deliver(BaseGesture gesture) {
        for (BaseTransformationController controller : controllers) {
            if (controller.canStartTransformation(gesture)) {
                controller.onContinueTransformation(gesture);
                controller.onEndTransformation(gesture);
                controller.c();
            }
        }
    }
}
