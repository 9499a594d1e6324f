// Stand-in for Play services' ConnectionResult (only library code copied into the app uses it).
package g6;

public class ConnectionStatus {
    /** 0 is success. */
    public int errorCode;
}
