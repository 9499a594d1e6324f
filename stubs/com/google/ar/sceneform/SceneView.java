// Stand-in for Sceneform's SceneView. A 3D renderer is not rebuilt here: a plain View that keeps its
// renderer and scene and draws nothing.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.Renderer;

public class SceneView extends View {
    public Renderer renderer = new Renderer();
    public final Scene scene = new Scene();

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Empty here, as is resume; Sceneform's SceneView pauses and resumes its rendering.
     */
    public void pause() {
    }

    public void resume() throws CameraNotAvailableException {
    }
}
