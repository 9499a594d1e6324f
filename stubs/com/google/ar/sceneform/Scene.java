// Stand-in for Sceneform's Scene: its nodes, its event listener and its camera with the projection matrix.
package com.google.ar.sceneform;

import callbacks.CompletionCallback;

import java.util.ArrayList;

public class Scene {
    public final ArrayList<l9.k_2> children = new ArrayList<>();
    public final EventDispatcher eventDispatcher = new EventDispatcher();
    public final Camera f = new Camera();

    public static final class EventDispatcher {
        public CompletionCallback listener;
    }

    public static final class Camera {
        public final i9.a_2 F = new i9.a_2(0);
    }
}
