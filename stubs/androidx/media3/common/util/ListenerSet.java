// Stand-in for media3's ListenerSet: sendEvent(flag, event) sends an event, release() releases it. No listener is
// added here.
package androidx.media3.common.util;

public class ListenerSet {
    /**
     * Does nothing here; the library's ListenerSet invokes the event on each listener.
     */
    public void sendEvent(int eventFlag, Event event) {
    }

    public void release() {
    }

    /** An event given to each listener. */
    public interface Event {
        void invoke(Object listener);
    }
}
