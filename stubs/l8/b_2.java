// Stand-in for Play Core's AppUpdateManagerFactory: holds the shared update component.
package l8;

import androidx.appcompat.widget.g4_2;

public final class b_2 {
    public static g4_2 a;

    private b_2() {
    }
}
