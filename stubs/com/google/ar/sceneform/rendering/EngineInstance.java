// Stand-in for Sceneform's EngineInstance: a() gives the one engine wrapper.
package com.google.ar.sceneform.rendering;

public class EngineInstance {
    private static final a0_2 ENGINE = new a0_2();

    public static a0_2 a() {
        return ENGINE;
    }
}
