package app.lifts;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welriria.app.TappedApp;

import app.main.BaseActivity;

/**
 * Keeps TappedApp.currentActivity on the activity in front, and clears it when that activity is
 * destroyed, so the alert, toast and spinner helpers never use a dead activity.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity)
            TappedApp.currentActivity = (BaseActivity) activity;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (TappedApp.currentActivity == activity)
            TappedApp.currentActivity = null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
