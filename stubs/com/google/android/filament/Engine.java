// Stand-in for Filament's Engine: a renderer is not rebuilt here; it holds no native objects to destroy.
package com.google.android.filament;

public class Engine {
    /**
     * These three do nothing, unlike Filament, where each frees the object's native counterpart.
     */
    public void destroyIndirectLight(IndirectLight light) {
    }

    public void destroyRenderer(Renderer renderer) {
    }

    public void destroyView(View view) {
    }
}
