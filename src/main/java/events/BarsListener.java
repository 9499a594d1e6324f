/*
 * One callback: true shows the bars and overlays, false hides them.
 */
package events;

/** A full-screen page that shows or hides its bars and overlays with the activity's bars. */
public interface BarsListener {
    void showBars(boolean visible);
}
