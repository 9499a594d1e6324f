// Stand-in for androidx.fragment.app.FragmentTransaction: the readable names of a transaction; BackStackRecord does the work.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction addToBackStack(String name);

    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract FragmentTransaction add(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit);

    public abstract int commit();

    public abstract void commitNowAllowingStateLoss();
}
