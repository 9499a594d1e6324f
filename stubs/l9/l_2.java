// Stand-in for Sceneform's ux TransformationSystem: a 3D renderer is not rebuilt, so no gestures reach it.
package l9;

public class l_2 {
}
