// Stand-in for media3's AnalyticsCollector.
package w1;

public interface a_2 {
}
