// Stand-in for androidx.savedstate.SavedStateRegistry: providers whose state goes into the activity's saved state.
package androidx.savedstate;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {
    public interface SavedStateProvider {
        Bundle saveState();
    }

    private final LinkedHashMap<String, SavedStateProvider> providers = new LinkedHashMap<>();

    public void registerSavedStateProvider(String key, SavedStateProvider provider) {
        if (providers.containsKey(key)) throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        providers.put(key, provider);
    }

    /** Puts each provider's state into the activity's saved state under its key. */
    public void performSave(Bundle outState) {
        // Keys go straight into outState here, whereas the library nests them in one bundle under
        // its own key.
        for (Map.Entry<String, SavedStateProvider> e : providers.entrySet()) outState.putBundle(e.getKey(), e.getValue().saveState());
    }
}
