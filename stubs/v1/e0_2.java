// Stand-in for the release condition of media3's ExoPlayerImplInternal: true once it is released.
package v1;

import java.util.function.Supplier;

public class e0_2 implements Supplier<Boolean> {
    public final k0_2 a;

    public e0_2(k0_2 internalPlayer, int kind) {
        this.a = internalPlayer;
    }

    @Override
    public Boolean get() {
        return a.J;
    }
}
