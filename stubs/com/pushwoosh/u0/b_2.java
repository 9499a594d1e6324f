// Stand-in for Pushwoosh's storage-directory provider (only library code copied into the app uses it).
package com.pushwoosh.u0;

import java.io.File;

public interface b_2 {
    File a();
}
