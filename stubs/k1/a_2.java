// Stand-in for androidx.lifecycle.viewmodel.CreationExtras.Empty under its obfuscated name.
package k1;

public final class a_2 {
    public static final b_2 b = androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
}
