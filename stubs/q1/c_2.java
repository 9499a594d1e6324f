// Stand-in for media3's CueGroup: c is the empty group at time zero.
package q1;

public class c_2 {
    public static final c_2 c = new c_2();
}
