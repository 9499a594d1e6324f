// Stand-in for Sceneform's releasable resource holder.
package resources;

public interface Releasable {
    void release();
}
