// Stand-in for Pushwoosh's registration handler (only library code copied into the app calls it): the stand-in
// SDK keeps its own registration (com.pushwoosh.Pushwoosh), so a result changes nothing here.
package com.pushwoosh.k0;

import com.pushwoosh.function.Result;
import com.pushwoosh.repository.RegistrationPrefs;

public class j_2 {
    public static void c(j_2 handler, Result result) {
    }

    public static void b(RegistrationPrefs prefs, Result result) {
    }
}
