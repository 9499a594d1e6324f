// Stand-in for Filament's IndirectLight.
package com.google.android.filament;

public class IndirectLight {
}
