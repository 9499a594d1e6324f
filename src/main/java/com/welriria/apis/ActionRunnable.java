/*
 * Runs one of several small actions on a target object, chosen by the integer mode given at
 * construction, so a single Runnable type can be posted for different jobs. Mode 0 refreshes the
 * path of a MapScrollViewController. Mode 1 turns the push manager's allowed-tag list into a tag
 * bundle and sends it. Every other mode updates the map camera of a MapGestureHandler. Each mode
 * casts the target to its own type, so the target must match the mode or run throws
 * ClassCastException.
 */
package com.welriria.apis;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;
import app.lifts.AppPrefs;
import app.lifts.PushCallback;
import app.lifts.PushwooshManager;

import java.util.ArrayList;
import java.util.Iterator;

import data.Dictionary;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; 0 and 1 have their own actions, and any other value takes the
     * camera update.
     */
    public final int mode;
    public final Object target;

    public ActionRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((MapScrollViewController) this.target).updatePath();
                return;
            case 1:
                PushwooshManager pushwooshManager = PushwooshManager.getInstance();
                TagsBundle.Builder builder = new TagsBundle.Builder();
                // Each entry is a Dictionary holding a tag name and an enabled flag; one bundle
                // entry is written per entry.
                Iterator it = ((ArrayList) pushwooshManager.allowedTags.items).iterator();
                while (true) {
                    if (it.hasNext()) {
                        Dictionary object = (Dictionary) it.next();
                        String tag = object.stringForKey("pw_notification_tag_name");
                        boolean on = object.boolForKey("enabled");
                        // The distance tag is special: its enabled flag goes to the local
                        // preference "localPushEnabled", and the value sent is the tag radius
                        // rather than an on/off flag.
                        if ("basedistance".equals(tag)) {
                            AppPrefs.putBoolean("localPushEnabled", on);
                            builder.putInt(tag, PushwooshManager.getTagRadius());
                        } else {
                            // Every other tag is sent as 1 when enabled and 0 when disabled.
                            builder.putInt(tag, on ? 1 : 0);
                        }
                    } else {
                        TagsBundle bundle = builder.build();
                        Pushwoosh pushwoosh = pushwooshManager.pushwoosh;
                        // With no push client the bundle is dropped, but the local preference
                        // written above keeps its new value.
                        if (pushwoosh != null) {
                            pushwoosh.setTags(bundle, new PushCallback(pushwooshManager, 0));
                            return;
                        }
                        return;
                    }
                }
            case 2:
                MapCameraController.updateCamera(((MapGestureHandler) this.target).map);
                return;
            // Same as case 2.
            default:
                MapCameraController.updateCamera(((MapGestureHandler) this.target).map);
                return;
        }
    }
}
