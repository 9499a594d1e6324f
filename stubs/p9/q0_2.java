// Stand-in for Guava's ImmutableList.of(): b is the empty list.
package p9;

public class q0_2 {
    public static final n0_2 b = q1_2.e;
}
