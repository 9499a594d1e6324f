// Stand-in for media3's MediaLibraryInfo: the set of registered modules and their names.
package androidx.media3.common;

import java.util.HashSet;

public class MediaLibraryInfo {
    public static final HashSet registeredModules = new HashSet();
    public static String registeredModulesString = "media3.common";
}
