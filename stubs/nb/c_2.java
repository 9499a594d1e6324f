// Stand-in for Play Core's update component builder: wires the update manager over the stand-in update service.
package nb;

import android.content.Context;

import androidx.appcompat.widget.g4_2;

import com.google.android.play.core.appupdate.AppUpdateModule;

import l8.e_2;
import l8.h_2;
import m8.InstanceProvider;

public final class c_2 {
    public AppUpdateModule module;

    public g4_2 build() {
        if (module == null) {
            throw new IllegalStateException(AppUpdateModule.class.getCanonicalName() + " must be set");
        }
        Context context = module.context;
        g4_2 component = new g4_2();
        component.g_3 = new m8.c_2((InstanceProvider) () -> new e_2(context, new h_2()));
        return component;
    }
}
