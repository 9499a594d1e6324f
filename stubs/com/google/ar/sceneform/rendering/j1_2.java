// Stand-in for Sceneform's ResourceManager: a lists the resources to release with the renderer.
package com.google.ar.sceneform.rendering;

import java.util.ArrayList;

import resources.Releasable;

public class j1_2 {
    private static final j1_2 INSTANCE = new j1_2();
    public final ArrayList<Releasable> a = new ArrayList<>();

    public static j1_2 b() {
        return INSTANCE;
    }
}
