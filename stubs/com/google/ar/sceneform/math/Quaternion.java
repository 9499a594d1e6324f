// Stand-in for Sceneform's math Quaternion.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    /** A rotation of angleDegrees about axis. */
    public Quaternion(Vector3 axis, float angleDegrees) {
        double length = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        double half = Math.toRadians(angleDegrees) / 2;
        double s = length == 0 ? 0 : Math.sin(half) / length;
        x = (float) (axis.x * s);
        y = (float) (axis.y * s);
        z = (float) (axis.z * s);
        w = (float) Math.cos(half);
    }

    /** rhs applied first, then lhs. */
    public static Quaternion multiply(Quaternion lhs, Quaternion rhs) {
        Quaternion q = new Quaternion();
        q.x = lhs.w * rhs.x + lhs.x * rhs.w + lhs.y * rhs.z - lhs.z * rhs.y;
        q.y = lhs.w * rhs.y - lhs.x * rhs.z + lhs.y * rhs.w + lhs.z * rhs.x;
        q.z = lhs.w * rhs.z + lhs.x * rhs.y - lhs.y * rhs.x + lhs.z * rhs.w;
        q.w = lhs.w * rhs.w - lhs.x * rhs.x - lhs.y * rhs.y - lhs.z * rhs.z;
        return q;
    }
}
