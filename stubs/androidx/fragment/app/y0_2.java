// Stand-in for androidx.fragment.app.FragmentManager under its obfuscated name: the supertype of FragmentManager.
package androidx.fragment.app;

public abstract class y0_2 {
    /** Queues an operation (a pop) and runs it on the main thread. */
    public abstract void q(w0_2 operation, boolean allowStateLoss);
}
