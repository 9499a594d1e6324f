// Stand-in for WorkManager's naming of constraint controllers in its log: each by its class's simple name.
package androidx.work.impl.constraints;

import java.util.function.Function;

public final class ControllerNames implements Function<Object, CharSequence> {
    public static final ControllerNames INSTANCE = new ControllerNames();

    @Override
    public CharSequence apply(Object controller) {
        return controller.getClass().getSimpleName();
    }
}
