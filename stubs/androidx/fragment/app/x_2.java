// Stand-in for androidx.fragment.app.Fragment under its obfuscated name: the supertype of Fragment.
package androidx.fragment.app;

import android.os.Bundle;

public abstract class x_2 {
    public abstract Bundle getArguments();
}
