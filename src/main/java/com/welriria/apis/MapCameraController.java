package com.welriria.apis;

public final class MapCameraController extends l9.k_2 {
    public float offsetX;
    public float offsetY;
    public double heading;
    public double tilt;

    // clamps the tilt, then applies rotation and offset to the node
    public static void updateCamera(MapCameraController camera) {
        // The clamped tilt, within 0 to 90, is written back so later deltas start from it. Heading
        // is never clamped.
        if (camera.tilt < 0.0) {
            camera.tilt = 0.0;
        }
        if (camera.tilt > 90.0) {
            camera.tilt = 90.0;
        }
        i9.c_2 tiltAxis = i9.c_2.i();
        i9.b_2 tiltReset = new i9.b_2(0.0f, tiltAxis);
        i9.c_2 headingAxis = i9.c_2.n();
        i9.b_2 headingReset = new i9.b_2(0.0f, headingAxis);
        i9.c_2 zAxis = new i9.c_2();
        zAxis.k(0.0f, 0.0f, 1.0f);
        i9.b_2 zReset = new i9.b_2(0.0f, zAxis);
        // Zero-angle rotations form the base, then tilt and heading are composed onto it in that
        // order.
        i9.b_2 combined = i9.b_2.c(headingReset, tiltReset);
        i9.b_2 baseRotation = i9.b_2.c(combined, zReset);
        i9.c_2 tiltRotationAxis = i9.c_2.i();
        float tiltAngle = (float) camera.tilt;
        i9.b_2 tilted = i9.b_2.c(baseRotation, new i9.b_2(tiltAngle, tiltRotationAxis));
        i9.c_2 headingRotationAxis = i9.c_2.n();
        float headingAngle = (float) camera.heading;
        camera.s(i9.b_2.c(tilted, new i9.b_2(headingAngle, headingRotationAxis)));
        float x = camera.offsetX;
        float y = camera.offsetY;
        camera.r(new i9.c_2(x, y, 0.0f));
    }

    public MapCameraController(l9.l_2 system) {
        super(system);
    }
}
