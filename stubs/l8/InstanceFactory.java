// Stand-in for Play Core's module provider of the context (only library code copied into the app builds it).
package l8;

import e1.ConditionsViewHolder;

import m8.InstanceProvider;

public final class InstanceFactory implements InstanceProvider {
    private final ConditionsViewHolder module;

    public InstanceFactory(ConditionsViewHolder module) {
        this.module = module;
    }

    @Override
    public Object provide() {
        return module.a;
    }
}
