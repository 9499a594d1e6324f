// Stand-in for androidx.lifecycle.viewmodel.CreationExtras under its obfuscated name.
package k1;

public abstract class b_2 extends androidx.lifecycle.viewmodel.CreationExtras {
}
