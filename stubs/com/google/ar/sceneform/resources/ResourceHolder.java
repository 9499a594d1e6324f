// Stand-in for Sceneform's ResourceHolder.
package com.google.ar.sceneform.resources;

public interface ResourceHolder {
    void destroyAllResources();
}
