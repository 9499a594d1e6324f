// Stand-in for Play Core's update component builder: wires the update manager over the stand-in update service.
package nb;

import android.content.Context;

import androidx.appcompat.widget.g4_2;

import e1.n_2;
import l8.e_2;
import l8.h_2;
import m8.InstanceProvider;

public final class c_2 {
    /** The module, holding the context. */
    public n_2 b;

    /** build */
    public g4_2 M() {
        if (b == null) {
            throw new IllegalStateException(n_2.class.getCanonicalName() + " must be set");
        }
        Context context = b.a;
        g4_2 component = new g4_2();
        component.g_3 = new m8.c_2((InstanceProvider) () -> new e_2(context, new h_2()));
        return component;
    }
}
