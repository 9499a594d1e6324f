// Stand-in for Sceneform's loader constants: i is the max-stale time, in seconds, for cached models.
package com.google.ar.sceneform.rendering;

public class a1_2 {
    public static final int i = 14 * 24 * 60 * 60;
}
