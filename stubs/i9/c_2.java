// Stand-in for Sceneform's math Vector3: a, b, c are x, y, z.
package i9;

public class c_2 {
    public float a;
    public float b;
    public float c;

    public c_2() {
    }

    public c_2(float x, float y, float z) {
        k(x, y, z);
    }

    public c_2(c_2 v) {
        k(v.a, v.b, v.c);
    }

    public void k(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
    }

    /** right() */
    public static c_2 i() {
        return new c_2(1f, 0f, 0f);
    }

    /** up() */
    public static c_2 n() {
        return new c_2(0f, 1f, 0f);
    }
}
