// Stand-in for Play Core's update component: its providers; g_3 (an m8.c_2) gives the update manager (l8.e_2).
package androidx.appcompat.widget;

public final class g4_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g_3;
}
