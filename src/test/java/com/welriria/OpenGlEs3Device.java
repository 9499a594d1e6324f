/*
 * Replaces Robolectric's ActivityManager shadow so the device configuration reports OpenGL ES 3.0.
 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 means 3.0.
 */
package com.welriria;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Robolectric's device with OpenGL ES 3.0, which the app needs before it checks for ARCore (robolectric.properties). */
@Implements(ActivityManager.class)
public class OpenGlEs3Device extends ShadowActivityManager {
    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x30000;
        return info;
    }
}
