// Stand-in for Play Core's module provider of the context (only library code copied into the app builds it).
package l8;

import com.google.android.play.core.appupdate.AppUpdateModule;

import m8.InstanceProvider;

public final class InstanceFactory implements InstanceProvider {
    private final AppUpdateModule module;

    public InstanceFactory(AppUpdateModule module) {
        this.module = module;
    }

    @Override
    public Object provide() {
        return module.context;
    }
}
