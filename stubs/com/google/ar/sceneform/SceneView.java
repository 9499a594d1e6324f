// Stand-in for Sceneform's SceneView. A 3D renderer is not rebuilt here: a plain View that keeps its
// renderer and scene and draws nothing.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.i1_2;

public class SceneView extends View {
    public i1_2 a = new i1_2();
    public final Scene scene = new Scene();

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public i1_2 getRenderer() {
        return a;
    }

    public Scene getScene() {
        return scene;
    }

    /** Pause. */
    public void b() {
    }

    /** Resume. */
    public void c() throws CameraNotAvailableException {
    }
}
