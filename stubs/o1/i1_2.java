// Stand-in for a media3 player event sent to the player's listeners; this stand-in has no listeners to tell.
package o1;

import androidx.media3.common.util.ListenerSet;

public class i1_2 implements ListenerSet.Event {
    public i1_2(int kind) {
    }

    @Override
    public void invoke(Object listener) {
    }
}
