// Stand-in for androidx.fragment.app.FragmentResultListener under its obfuscated name.
package androidx.fragment.app;

public interface d1_2 extends FragmentResultListener {
}
