// Stand-in for Sceneform's EngineWrapper: engine is the Filament Engine.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.Engine;

public class EngineWrapper {
    public final Object engine = new Engine();
}
