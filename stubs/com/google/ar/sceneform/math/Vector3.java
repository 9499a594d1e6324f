// Stand-in for Sceneform's math Vector3.
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3 right() {
        return new Vector3(1f, 0f, 0f);
    }

    public static Vector3 up() {
        return new Vector3(0f, 1f, 0f);
    }
}
