// Stand-in for a media3 player event sent to the player's listeners; this stand-in has no listeners to tell.
package o1;

public class i1_2 implements r1.ConditionsViewHolder {
    public i1_2(int kind) {
    }

    @Override
    public void invoke(Object listener) {
    }
}
