// Stand-in for the measurement service host and its log channels (only library code copied into the app uses it).
package f7;

import android.util.Log;

public class MeasurementHost {
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel warning = new LogChannel(Log.WARN);
    public final LogChannel strippedWarning = warning;
    public final LogChannel unresolvedWarning = warning;
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel strippedError = error;
    public final LogChannel unresolvedError = error;

    /** The host's log; here the host itself holds the channels. */
    public MeasurementHost log() {
        return this;
    }
}
