package com.welriria.apis;

import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.math.Vector3;

/**
 * mode 0 pans with sensitivity 0.01. mode 1 tilts and turns with sensitivity 0.1, and its int
 * argument only selects that mode.
 */
public final class MapGestureHandler extends l9.d_2 {
    public final int mode;
    public final MapCameraController map;
    public final float sensitivity;

    public MapGestureHandler(MapCameraController map, l9.f_2 recognizer, int marker) {
        super(map, recognizer);
        this.mode = 1;
        this.sensitivity = 0.1f;
        this.map = map;
    }

    public MapGestureHandler(MapCameraController mapCameraController, l9.f_2 recognizer) {
        super(mapCameraController, recognizer);
        this.mode = 0;
        this.sensitivity = 0.01f;
        this.map = mapCameraController;
    }

    @Override
    public final boolean a(l9.a_2 gesture) {
        switch (this.mode) {
            case 0:
                lc.c_2 event = (lc.c_2) gesture;
                return this.map.u();
            default:
                l9.e_2 rotateEvent = (l9.e_2) gesture;
                return this.map.u();
        }
    }

    @Override
    public final void c() {
        switch (this.mode) {
            case 0:
                g();
                // Even a zero delay posts to a later main-loop pass, so the runnable runs after
                // g() and the current event dispatch finish.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 2), 0L);
                return;
            default:
                g();
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 3), 0L);
                return;
        }
    }

    @Override
    public final void d(l9.a_2 gesture) {
        switch (this.mode) {
            case 0:
                lc.c_2 panEvent = (lc.c_2) gesture;
                new Vector3(panEvent.i);
                Vector3 delta = new Vector3(panEvent.j);
                MapCameraController mapCameraController = this.map;
                // Y is subtracted. A delta of (10, 20) at 0.01 moves offsetX by +0.1 and offsetY
                // by -0.2.
                mapCameraController.offsetX += this.sensitivity * delta.x;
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
    public final void e(l9.a_2 gesture) {
        switch (this.mode) {
            case 0:
                lc.c_2 event = (lc.c_2) gesture;
                return;
            default:
                l9.e_2 rotateEvent = (l9.e_2) gesture;
                return;
        }
    }
}
