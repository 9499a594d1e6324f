// Stand-in for media3's Player as the object that its listeners hear from.
package o1;

public interface TrailBroadcastReceiver {
}
