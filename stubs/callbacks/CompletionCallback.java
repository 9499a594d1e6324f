// Stand-in for the Sceneform scene listener that the 3D map hands to its scene.
package callbacks;

public interface CompletionCallback {
    void onFinished();
}
