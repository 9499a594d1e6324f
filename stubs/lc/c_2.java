// Stand-in for Sceneform's ux DragGesture: i is the position, j the delta.
package lc;

public class c_2 extends l9.a_2 {
    public i9.c_2 i = new i9.c_2();
    public i9.c_2 j = new i9.c_2();
}
