// Stand-in for AppCompatActivity's saved-state provider: the delegate keeps no state of its own here.
package g;

import android.app.Activity;
import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public final class n_2 implements SavedStateRegistry.SavedStateProvider {
    public n_2(Activity activity) {
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
