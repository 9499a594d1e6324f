// Stand-in for media3's ListenerSet.Event: an event given to each listener.
package r1;

public interface ConditionsViewHolder {
    void invoke(Object listener);
}
