// Stand-in for Play Core's AppUpdateManager, the type that its provider gives (l8.e_2 implements it).
package com.google.android.play.core.appupdate;

/**
 * Declares none of the methods of Play Core's interface.
 */
public interface AppUpdateManager {
}
