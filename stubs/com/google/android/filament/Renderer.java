// Stand-in for Filament's Renderer.
package com.google.android.filament;

public class Renderer {
}
