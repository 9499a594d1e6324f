// Stand-in for Sceneform's math Matrix: a holds the 16 values, column-major; f(values) sets them.
package i9;

public class a_2 {
    public float[] a = new float[16];

    /** The identity matrix. */
    public a_2(int unused) {
        a[0] = a[5] = a[10] = a[15] = 1f;
    }

    public void f(float[] values) {
        System.arraycopy(values, 0, a, 0, 16);
    }
}
