// Stand-in for androidx.appcompat.app.AppCompatActivity: an activity that runs its fragments, support action bar and night mode.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;

/**
 * Unlike androidx, registerForActivityResult here drops the callback and returns no launcher, so
 * no result ever reaches it.
 */
public class AppCompatActivity extends Activity implements LifecycleOwner {
    private static final int CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    private final FragmentManager fragments = new FragmentManager(this);
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    private final ArrayList<OnContextAvailableListener> contextListeners = new ArrayList<>();
    private final SparseArray<Fragment> resultFragments = new SparseArray<>();
    private int nextResultIndex;
    private AppCompatDelegateImpl delegate;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public AppCompatDelegate getDelegate() {
        if (delegate == null) delegate = new AppCompatDelegateImpl(this);
        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return ((AppCompatDelegateImpl) getDelegate()).mActionBar;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    /**
     * The listener is only stored, so one added after onCreate is never called; androidx calls it
     * at once when the context is already available.
     */
    public void addOnContextAvailableListener(OnContextAvailableListener listener) {
        contextListeners.add(listener);
    }

    /** Registers a result callback; nothing here launches it. */
    public void registerForActivityResult(e.c_2 contract, ActivityResultCallback<?> callback) {
    }

    /** Starts an activity whose result goes back to the fragment: the fragment's slot is kept in the request code's upper bits. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        int index = nextResultIndex++ & 0x7fff;
        resultFragments.put(index, fragment);
        startActivityForResult(intent, ((index + 1) << 16) + requestCode);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Only the fixed yes and no night modes override uiMode here; androidx also resolves
        // battery-saver and time-based modes.
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_NO) {
            Configuration config = new Configuration();
            config.uiMode = (base.getResources().getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                    | (mode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
            applyOverrideConfiguration(config);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (OnContextAvailableListener l : contextListeners) l.onContextAvailable(this);
        // savedInstanceState is never handed to the registry or the fragment manager, so what
        // onSaveInstanceState writes is not restored, whereas androidx restores both during
        // onCreate.
        super.onCreate(savedInstanceState);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        fragments.dispatchState(CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        fragments.dispatchState(VIEW_CREATED);
        fragments.execPendingActions();
        fragments.dispatchState(STARTED);
        ProcessLifecycleOwner.sInstance.activityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.execPendingActions();
        fragments.dispatchState(RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatchState(STARTED);
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatchState(VIEW_CREATED);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        ProcessLifecycleOwner.sInstance.activityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatchState(0);
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateRegistry.performSave(outState);
        fragments.dispatchSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0) {
            Fragment fragment = resultFragments.get(index);
            resultFragments.remove(index);
            if (fragment != null) fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!fragments.popBackStackImmediate()) super.onBackPressed();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) show |= fragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean show = super.onPreparePanel(featureId, view, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) show |= fragments.dispatchPrepareOptionsMenu(menu);
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) return true;
        return featureId == Window.FEATURE_OPTIONS_PANEL && fragments.dispatchOptionsItemSelected(item);
    }
}
