// Stand-in for Sceneform's math Matrix: data holds the 16 values, column-major.
package com.google.ar.sceneform.math;

public class Matrix {
    public float[] data = new float[16];

    /** The identity matrix. */
    public Matrix() {
        data[0] = data[5] = data[10] = data[15] = 1f;
    }

    public void set(float[] data) {
        System.arraycopy(data, 0, this.data, 0, 16);
    }
}
