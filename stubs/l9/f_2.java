// Stand-in for a Sceneform ux gesture recognizer: it detects nothing, holds its controllers and hands them the gestures
// it is given.
package l9;

import java.util.ArrayList;

public class f_2 {
    final ArrayList<d_2> controllers = new ArrayList<>();

    /** A whole gesture: each controller that can start on it continues and ends it. */
    public void deliver(a_2 gesture) {
        for (d_2 controller : controllers) {
            if (controller.a(gesture)) {
                controller.d(gesture);
                controller.e(gesture);
                controller.c();
            }
        }
    }
}
