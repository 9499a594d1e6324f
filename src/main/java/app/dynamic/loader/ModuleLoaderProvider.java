/*
 * Declares one hook that turns a module name and a version source into a Dynamite module selection
 * result.
 */
package app.dynamic.loader;

import android.content.Context;
import com.google.android.gms.dynamite.DynamiteModule;

public interface ModuleLoaderProvider {
    DynamiteModule.VersionPolicy.SelectionResult createLoader(Context context, String moduleName,
            ModuleVersionSource versionSource);
}
