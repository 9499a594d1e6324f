// Stand-in for Sceneform's Scene: its event listener and its camera with the projection matrix.
package com.google.ar.sceneform;

import callbacks.CompletionCallback;

public class Scene {
    public final EventDispatcher eventDispatcher = new EventDispatcher();
    public final Camera f = new Camera();

    public static final class EventDispatcher {
        public CompletionCallback listener;
    }

    public static final class Camera {
        public final i9.a_2 F = new i9.a_2(0);
    }
}
