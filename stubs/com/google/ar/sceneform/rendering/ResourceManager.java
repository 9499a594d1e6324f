// Stand-in for Sceneform's ResourceManager: resourceHolders lists the resources to release with the renderer.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.resources.ResourceHolder;

import java.util.ArrayList;

public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    public final ArrayList<ResourceHolder> resourceHolders = new ArrayList<>();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }
}
