// Stand-in for Sceneform's math Quaternion: a, b, c, d are x, y, z, w.
package i9;

public class b_2 {
    public float a;
    public float b;
    public float c;
    public float d = 1f;

    public b_2() {
    }

    /** A rotation of angleDegrees about axis. */
    public b_2(float angleDegrees, c_2 axis) {
        double length = Math.sqrt(axis.a * axis.a + axis.b * axis.b + axis.c * axis.c);
        double half = Math.toRadians(angleDegrees) / 2;
        double s = length == 0 ? 0 : Math.sin(half) / length;
        a = (float) (axis.a * s);
        b = (float) (axis.b * s);
        c = (float) (axis.c * s);
        d = (float) Math.cos(half);
    }

    /** multiply(lhs, rhs): rhs applied first, then lhs. */
    public static b_2 c(b_2 l, b_2 r) {
        b_2 q = new b_2();
        q.a = l.d * r.a + l.a * r.d + l.b * r.c - l.c * r.b;
        q.b = l.d * r.b - l.a * r.c + l.b * r.d + l.c * r.a;
        q.c = l.d * r.c + l.a * r.b - l.b * r.a + l.c * r.d;
        q.d = l.d * r.d - l.a * r.a - l.b * r.b - l.c * r.c;
        return q;
    }
}
