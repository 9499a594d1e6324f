// Stand-in for Sceneform's Renderer: keeps the clear colour and the Filament objects it would draw with.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.IndirectLight;
import com.google.android.filament.Renderer;
import com.google.android.filament.View;

public class i1_2 {
    public final SurfaceHelper r = new SurfaceHelper();
    public IndirectLight m = new IndirectLight();
    public Renderer j = new Renderer();
    public View h = new View();
    public e_2 clearColor;

    /** setClearColor */
    public void a(e_2 color) {
        clearColor = color;
    }

    /** The helper that ties the renderer to its view's surface. */
    public static final class SurfaceHelper {
        public boolean attached = true;

        public void detach() {
            attached = false;
        }
    }
}
