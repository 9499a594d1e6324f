// Stand-in for androidx.fragment.app.Fragment: a screen part whose view and lifecycle its FragmentManager runs.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.viewmodel.CreationExtras;

public class Fragment implements LifecycleOwner, View.OnCreateContextMenuListener {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    private Bundle arguments;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    AppCompatActivity host;
    FragmentManager manager;
    int containerId;
    String tag;
    int state = INITIALIZING;
    boolean added;
    boolean hasOptionsMenu;
    int nextAnim;
    View view;

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        if (manager != null && manager.isStateSaved()) throw new IllegalStateException("Fragment already added and state has been saved");
        arguments = args;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public AppCompatActivity getActivity() {
        return host;
    }

    public Context requireContext() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host;
    }

    public Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getTag() {
        return tag;
    }

    public View getView() {
        return view;
    }

    /**
     * This stub returns the host activity's own inflater, while androidx gives one cloned from the
     * host's inflater with the fragment's child FragmentManager set as its factory.
     */
    public LayoutInflater getLayoutInflater() {
        return host.getLayoutInflater();
    }

    public FragmentManager getParentFragmentManager() {
        if (manager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return manager;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    public final boolean isVisible() {
        return isAdded() && view != null && view.getWindowToken() != null && view.getVisibility() == View.VISIBLE;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (hasOptionsMenu != hasMenu) {
            hasOptionsMenu = hasMenu;
            if (isAdded()) host.invalidateOptionsMenu();
        }
    }

    public void registerForContextMenu(View view) {
        view.setOnCreateContextMenuListener(this);
    }

    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        host.startActivityFromFragment(this, intent, requestCode);
    }

    /**
     * Always empty here; androidx puts the application, the fragment as saved-state and
     * view-model-store owner, and its arguments into the extras.
     */
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    // Callbacks for subclasses.

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        host.onCreateContextMenu(menu, v, menuInfo);
    }

    // Driven by the FragmentManager.

    /** Steps this fragment's lifecycle up or down to the target state. */
    final void moveTo(int target) {
        while (state < target) {
            switch (state) {
                case INITIALIZING:
                    state = CREATED;
                    // Saved state is always null in this stub, so onCreate, onCreateView and
                    // onViewStateRestored never receive a bundle; androidx passes the state saved
                    // before the fragment was recreated.
                    onCreate(null);
                    lifecycle.setCurrentState(Lifecycle.State.CREATED);
                    break;
                case CREATED:
                    state = VIEW_CREATED;
                    createView();
                    break;
                case VIEW_CREATED:
                    state = STARTED;
                    onStart();
                    started();
                    lifecycle.setCurrentState(Lifecycle.State.STARTED);
                    manager.deliverResults();
                    break;
                default:
                    state = RESUMED;
                    onResume();
                    lifecycle.setCurrentState(Lifecycle.State.RESUMED);
            }
        }
        while (state > target) {
            switch (state) {
                case RESUMED:
                    lifecycle.setCurrentState(Lifecycle.State.STARTED);
                    onPause();
                    state = STARTED;
                    break;
                case STARTED:
                    lifecycle.setCurrentState(Lifecycle.State.CREATED);
                    onStop();
                    stopped();
                    state = VIEW_CREATED;
                    break;
                case VIEW_CREATED:
                    onDestroyView();
                    destroyView();
                    state = CREATED;
                    break;
                default:
                    lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
                    onDestroy();
                    state = INITIALIZING;
                    manager.destroyed(this);
            }
        }
    }

    /** Creates the view and puts it in its container. */
    void createView() {
        ViewGroup container = null;
        if (containerId != 0) {
            container = host.findViewById(containerId);
            if (container == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId) + " for fragment " + this);
        }
        view = onCreateView(getLayoutInflater(), container, null);
        if (view != null && container != null) {
            container.addView(view);
            // Only tween animation resources load here; androidx also accepts animator resources
            // for nextAnim.
            if (nextAnim != 0) view.startAnimation(AnimationUtils.loadAnimation(host, nextAnim));
        }
        onViewStateRestored(null);
    }

    void started() {
    }

    void stopped() {
    }

    /** Takes the view out of its container. */
    void destroyView() {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
