// Stand-in for androidx.lifecycle.DefaultLifecycleObserver, with the three callbacks the app uses.
package androidx.lifecycle;

public interface f_2 {
    /** The owner was created. */
    void d(v_2 owner);

    /** The owner was started. */
    void c();

    /** The owner was stopped. */
    void b(v_2 owner);
}
