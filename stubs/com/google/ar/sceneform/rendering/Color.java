// Stand-in for Sceneform's rendering Color, made from an ARGB int.
package com.google.ar.sceneform.rendering;

public class Color {
    /**
     * Ignores argb; Sceneform's Color keeps the components.
     */
    public Color(int argb) {
    }
}
