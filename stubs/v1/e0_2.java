// Stand-in for the release condition of media3's ExoPlayerImplInternal: true once it is released.
package v1;

import androidx.media3.exoplayer.ExoPlayerImplInternal;

import java.util.function.Supplier;

public class e0_2 implements Supplier<Boolean> {
    public final ExoPlayerImplInternal a;

    public e0_2(ExoPlayerImplInternal internalPlayer, int kind) {
        this.a = internalPlayer;
    }

    @Override
    public Boolean get() {
        return a.released;
    }
}
