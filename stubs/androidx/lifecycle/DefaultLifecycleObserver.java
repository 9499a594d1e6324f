// Stand-in for androidx.lifecycle.DefaultLifecycleObserver, with the three callbacks the app uses.
package androidx.lifecycle;

/**
 * Abstract here, and onStart takes no owner; the library's callbacks are default methods that all
 * receive the owner.
 */
public interface DefaultLifecycleObserver {
    /** The owner was created. */
    void onCreate(LifecycleOwner owner);

    /** The owner was started. */
    void onStart();

    /** The owner was stopped. */
    void onStop(LifecycleOwner owner);
}
