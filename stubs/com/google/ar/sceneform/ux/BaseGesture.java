// Stand-in for Sceneform's ux BaseGesture.
package com.google.ar.sceneform.ux;

public class BaseGesture {
}
