// Stand-in for a media3 Player.Listener callback: the player and what changed.
package o1;

public interface ReceiverListener {
    void onReceiverChanged(TrailBroadcastReceiver player, int reason);
}
