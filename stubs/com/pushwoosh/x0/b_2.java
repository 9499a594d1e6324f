// Stand-in for Pushwoosh's lock on a file (only library code copied into the app uses it): locks within this
// process only, which is the only one here.
package com.pushwoosh.x0;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public final class b_2 extends ReentrantLock {
    public final File file;

    public b_2(File file) {
        this.file = file;
    }
}
