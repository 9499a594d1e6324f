// Stand-in for media3's MediaLibraryInfo: a is the set of registered modules, b their names.
package o1;

import java.util.HashSet;

public class k0_2 {
    public static final HashSet a = new HashSet();
    public static String b = "media3.common";
}
