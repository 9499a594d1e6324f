// Stand-in for Filament's View.
package com.google.android.filament;

public class View {
}
