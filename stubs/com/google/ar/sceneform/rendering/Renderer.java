// Stand-in for Sceneform's Renderer: the Filament objects it would draw with; it draws nothing.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.IndirectLight;
import com.google.android.filament.View;
import com.google.android.filament.android.UiHelper;

public class Renderer {
    public final UiHelper filamentHelper = new UiHelper();
    public IndirectLight indirectLight = new IndirectLight();
    public com.google.android.filament.Renderer renderer = new com.google.android.filament.Renderer();
    public View view = new View();

    /**
     * Empty here; Sceneform's Renderer sets the background clear color.
     */
    public void setClearColor(Color color) {
    }
}
