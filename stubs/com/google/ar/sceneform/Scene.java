// Stand-in for Sceneform's Scene: its nodes, its event listener and its camera.
package com.google.ar.sceneform;

import callbacks.CompletionCallback;

import com.google.ar.sceneform.ux.BaseTransformableNode;

import java.util.ArrayList;

public class Scene {
    public final ArrayList<BaseTransformableNode> children = new ArrayList<>();
    public final EventDispatcher eventDispatcher = new EventDispatcher();
    public final Camera camera = new Camera();

    public static final class EventDispatcher {
        public CompletionCallback listener;
    }
}
