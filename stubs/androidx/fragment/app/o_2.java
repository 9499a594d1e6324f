// Stand-in for androidx.fragment.app.DialogFragment under its obfuscated name: the supertype of DialogFragment.
package androidx.fragment.app;

public class o_2 extends Fragment {
}
