// Stand-in for androidx.lifecycle.Lifecycle: the state an owner is in.
package androidx.lifecycle;

public abstract class Lifecycle {
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public abstract State getCurrentState();
}
