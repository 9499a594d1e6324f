// Stand-in for androidx.fragment.app.BackStackRecord: a fragment transaction, and a back-stack entry once committed.
package androidx.fragment.app;

import java.util.ArrayList;

public final class BackStackRecord extends FragmentTransaction implements Runnable {
    static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3;

    /** Enter, exit, pop-enter and pop-exit animations for the operations added after they are set. */
    public int mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim;

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    private boolean addToBackStack;
    private String name;
    private boolean committed;
    int index = -1;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        /**
         * Only the enter and pop-enter animations are kept, so a removed fragment never gets an
         * exit or pop-exit animation here; androidx ops keep all four.
         */
        final int enterAnim, popEnterAnim;
        final ArrayList<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment, int enterAnim, int popEnterAnim) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.enterAnim = enterAnim;
            this.popEnterAnim = popEnterAnim;
        }
    }

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds an operation: 1 add, 2 replace (what the container holds). */
    public void doAddOp(int containerViewId, Fragment f, String tag, int cmd) {
        if (tag != null) {
            if (f.tag != null && !tag.equals(f.tag)) throw new IllegalStateException("Can't change tag of fragment " + f + ": was " + f.tag + " now " + tag);
            f.tag = tag;
        }
        // A different non-zero container id silently replaces the old one here, while androidx
        // throws IllegalStateException when a fragment's container id would change.
        if (containerViewId != 0) f.containerId = containerViewId;
        ops.add(new Op(cmd, f, mEnterAnim, mPopEnterAnim));
    }

    /** Removes the fragment. */
    public BackStackRecord remove(Fragment fragment) {
        // There is no check that the fragment belongs to this manager; androidx throws
        // IllegalStateException for a fragment attached to a different FragmentManager.
        ops.add(new Op(OP_REMOVE, fragment, mEnterAnim, mPopEnterAnim));
        return this;
    }

    /** Commits: the operations run on the main thread soon. Returns the back-stack id, or -1. */
    public int commitInternal(boolean allowStateLoss) {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
        if (addToBackStack) index = manager.nextIndex++;
        manager.enqueueAction(this, allowStateLoss);
        return index;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        this.name = name;
        return this;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        doAddOp(containerViewId, fragment, null, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mExitAnim = exit;
        mPopEnterAnim = popEnter;
        mPopExitAnim = popExit;
        return this;
    }

    @Override
    public int commit() {
        return commitInternal(false);
    }

    @Override
    public void commitNowAllowingStateLoss() {
        if (addToBackStack) throw new IllegalStateException("This transaction is already being added to the back stack");
        committed = true;
        manager.runNow(this);
    }

    /** The back-stack entry's name. */
    public String getName() {
        return name;
    }

    /** Runs the operations. */
    @Override
    public void run() {
        for (Op op : ops) {
            if (op.cmd == OP_REMOVE) {
                manager.removeFragment(op.fragment, addToBackStack);
            } else {
                if (op.cmd == OP_REPLACE) {
                    op.replaced.clear();
                    for (Fragment old : manager.mFragmentStore.added.toArray(new Fragment[0])) {
                        if (old != op.fragment && old.containerId == op.fragment.containerId) {
                            op.replaced.add(old);
                            manager.removeFragment(old, addToBackStack);
                        }
                    }
                }
                op.fragment.nextAnim = op.enterAnim;
                manager.addFragment(op.fragment);
            }
        }
        if (addToBackStack) manager.addBackStackEntry(this);
    }

    /** Undoes the operations, as popping this entry off the back stack. */
    void pop() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            if (op.cmd == OP_REMOVE) {
                op.fragment.nextAnim = op.popEnterAnim;
                manager.addFragment(op.fragment);
            } else {
                manager.removeFragment(op.fragment, false);
                for (Fragment old : op.replaced) {
                    old.nextAnim = op.popEnterAnim;
                    manager.addFragment(old);
                }
            }
        }
    }
}
