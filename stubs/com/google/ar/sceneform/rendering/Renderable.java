// Stand-in for Sceneform's Renderable: the max-stale time, in seconds, for cached models.
package com.google.ar.sceneform.rendering;

public class Renderable {
    public static final int DEFAULT_MAX_STALE_CACHE = 14 * 24 * 60 * 60;
}
