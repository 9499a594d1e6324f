/*
 * Builds the map's scene graph once the model arrives. A fresh TransformationSystem supplies the
 * drag and twist recognizers, and a MapGestureHandler ties each recognizer to the one
 * MapCameraController node that holds the model.
 */
package scene;

import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.welriria.apis.MapCameraController;
import com.welriria.apis.MapGestureHandler;
import com.welriria.apis.OwnerFragment;

import java.util.function.Consumer;

/**
 * Kind 5: the 3D map model has loaded; it goes into the OwnerFragment's scene on a camera node,
 * which starts at no tilt or turn. A drag pans the node and a twist tilts and turns it.
 */
public final class RenderableConsumer implements Consumer<ModelRenderable> {
    public final OwnerFragment owner;
    public final int kind;

    public RenderableConsumer(OwnerFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(ModelRenderable renderable) {
        TransformationSystem system = new TransformationSystem();
        MapCameraController node = new MapCameraController(system);
        new MapGestureHandler(node, system.dragRecognizer);
        new MapGestureHandler(node, system.twistRecognizer, 1);
        node.setRenderable(renderable);
        node.setParent(owner.sceneView.getScene());
        // Runs last, once the node holds the renderable and is attached to the owner's scene.
        MapCameraController.updateCamera(node);
    }
}
