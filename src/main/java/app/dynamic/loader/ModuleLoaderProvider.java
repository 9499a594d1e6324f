package app.dynamic.loader;

import android.content.Context;
import module.ModuleLoader;

public interface ModuleLoaderProvider {
    /**
     * The version source is passed in, so callers choose which version lookup each loader uses.
     */
    ModuleLoader createLoader(Context context, String moduleName, ModuleVersionSource versionSource);
}
