/*
 * Reports two integer versions for a named module; the remote lookup also takes a boolean flag.
 */
package app.dynamic.loader;

import android.content.Context;

public interface ModuleVersionSource {
    int getModuleVersion(Context context, String moduleName);
    int getRemoteModuleVersion(Context context, String moduleName, boolean allowNetwork);
}
