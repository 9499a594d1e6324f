// Stand-in for Sceneform's rendering Color, made from an ARGB int.
package com.google.ar.sceneform.rendering;

public class e_2 {
    public e_2(int argb) {
    }
}
