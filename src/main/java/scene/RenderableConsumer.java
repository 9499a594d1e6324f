package scene;

import com.google.ar.sceneform.rendering.u0_2;
import com.welriria.apis.MapCameraController;
import com.welriria.apis.OwnerFragment;

import java.util.function.Consumer;

/**
 * Kind 5: the 3D map model has loaded; it goes into the OwnerFragment's scene on a camera node,
 * which starts at no tilt or turn.
 */
public final class RenderableConsumer implements Consumer<u0_2> {
    public final OwnerFragment owner;
    public final int kind;

    public RenderableConsumer(OwnerFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(u0_2 renderable) {
        MapCameraController node = new MapCameraController(new l9.l_2());
        node.setRenderable(renderable);
        node.setParent(owner.sceneView.getScene());
        MapCameraController.updateCamera(node);
    }
}
