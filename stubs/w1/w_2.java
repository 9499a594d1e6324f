// Stand-in for media3's DefaultAnalyticsCollector: collects nothing; h is the handler it releases on.
package w1;

public class w_2 implements a_2 {
    public final r1.z_2 h;

    public w_2(r1.z_2 handler) {
        this.h = handler;
    }
}
