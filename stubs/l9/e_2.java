// Stand-in for a Sceneform ux two-finger gesture: i is its movement.
package l9;

import i9.c_2;

public class e_2 extends a_2 {
    public c_2 i = new c_2();
}
