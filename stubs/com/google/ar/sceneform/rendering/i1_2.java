// Stand-in for Sceneform's Renderer: the Filament objects it would draw with; it draws nothing.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.IndirectLight;
import com.google.android.filament.Renderer;
import com.google.android.filament.View;

public class i1_2 {
    public final SurfaceHelper r = new SurfaceHelper();
    public IndirectLight m = new IndirectLight();
    public Renderer j = new Renderer();
    public View h = new View();

    /** setClearColor */
    public void a(e_2 color) {
    }

    /** The helper that ties the renderer to its view's surface; there is no surface here. */
    public static final class SurfaceHelper {
        public void detach() {
        }
    }
}
