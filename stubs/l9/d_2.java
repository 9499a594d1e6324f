// Stand-in for Sceneform's ux BaseTransformationController: the node that a gesture drives.
package l9;

public abstract class d_2 {
    public final k_2 node;

    public d_2(k_2 node, f_2 recognizer) {
        this.node = node;
        recognizer.controllers.add(this);
    }

    /** canStartTransformation */
    public abstract boolean a(a_2 gesture);

    public abstract void c();

    /** onContinueTransformation */
    public abstract void d(a_2 gesture);

    /** onEndTransformation */
    public abstract void e(a_2 gesture);

    /** getTransformableNode */
    public k_2 g() {
        return node;
    }
}
