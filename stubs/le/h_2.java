// Stand-in for okhttp3.Cache (obfuscated name): a real 10 MB response cache in the given directory.
package le;

import java.io.File;
import java.io.IOException;

public final class h_2 {
    public final okhttp3.Cache ok;

    public h_2(File directory) {
        this.ok = new okhttp3.Cache(directory, 10L * 1024 * 1024);
    }

    /** evictAll */
    public void a() throws IOException {
        this.ok.evictAll();
    }
}
