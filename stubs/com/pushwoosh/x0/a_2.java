// Stand-in for Pushwoosh's lock provider (library code copied into the app implements it).
package com.pushwoosh.x0;

import java.util.concurrent.locks.Lock;

public interface a_2 {
    /** Read lock. */
    Lock a();

    /** Write lock. */
    Lock b();

    /** File lock. */
    Lock c();
}
