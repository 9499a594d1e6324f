// Stand-in for androidx.fragment.app.FragmentManager.PopBackStackState: a queued pop of the back stack.
package androidx.fragment.app;

public final class w0_2 implements Runnable {
    private final FragmentManager manager;
    private final String name;
    private final int id;
    private final int flags;

    /** name or id (-1 for none) selects the entry; without either the top entry is popped, or all with POP_BACK_STACK_INCLUSIVE. */
    public w0_2(y0_2 manager, String name, int id, int flags) {
        this.manager = (FragmentManager) manager;
        this.name = name;
        this.id = id;
        this.flags = flags;
    }

    @Override
    public void run() {
        manager.popBackStackState(name, id, flags);
    }
}
