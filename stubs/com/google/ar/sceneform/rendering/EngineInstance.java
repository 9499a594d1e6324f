// Stand-in for Sceneform's EngineInstance: getEngine() gives the one engine wrapper.
package com.google.ar.sceneform.rendering;

public class EngineInstance {
    private static final EngineWrapper ENGINE = new EngineWrapper();

    public static EngineWrapper getEngine() {
        return ENGINE;
    }
}
