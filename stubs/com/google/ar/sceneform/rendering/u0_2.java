// Stand-in for Sceneform's ModelRenderable: holds the model's bytes as loaded from its source; draws nothing.
package com.google.ar.sceneform.rendering;

public class u0_2 {
    public final byte[] data;

    public u0_2(byte[] data) {
        this.data = data;
    }

    /** builder() */
    public static z0_2 b() {
        return new z0_2();
    }
}
