// Stand-in for Sceneform's ux TransformationSystem: holds the drag and twist recognizers; a 3D renderer is not rebuilt,
// so no touch reaches it.
package l9;

public class l_2 {
    public final f_2 dragRecognizer = new f_2();
    public final f_2 twistRecognizer = new f_2();
}
