// Stand-in for Sceneform's engine wrapper: b is the Filament Engine.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.Engine;

public class a0_2 {
    public final Object b = new Engine();
}
