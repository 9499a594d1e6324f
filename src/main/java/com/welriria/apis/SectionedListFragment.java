/*
 * Base class for list screens built from sections: a subclass supplies the section count, rows per
 * section, cell holders and tap handling, and the base builds the RecyclerView around them.
 * onCreateView inflates the layout, then adds in turn an optional pull-to-refresh spinner, an
 * optional background image, a divider, a swipe helper tied to an ItemTouchHelper, and finally a
 * SectionedAdapter made by resetAdapter. Flags such as refreshEnabled and collapsible are read in
 * onCreateView, so they must be set before the view is created. An optional broadcast receiver is
 * registered when view state is restored and unregistered when the view is destroyed.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import app.main.BaseActivity;

import java.util.ArrayList;

import data.Dictionary;
import app.list.SwipeHelper;

/**
 * Collapsible sectioned list view controller base class
 */
public abstract class SectionedListFragment extends Fragment implements View.OnClickListener {
    static public final String kPlistKey = "propertyList";
    static public final String kBackgroundImage = "backgroundImage";
    private static final int SECTIONBASE = -100;
    /**
     * These header and footer view types are all negative, apart from the default row type 0 that
     * viewTypeAt returns.
     */
    static final int SECTIONFOOTER = -4;
    static final int EMPTYSECTIONFOOTER = -5;
    static final int TABLEHEADER = -6;
    static final int SECTIONHEADER = -2;
    static final int EMPTYSECTIONHEADER = -3;

    protected Bundle args;

    protected boolean collapsible;
    /**
     * One flag per section, reallocated with every flag false each time resetAdapter runs.
     */
    protected boolean[] collapsibleSections;
    protected boolean prefersOpaqueCells;
    protected BaseActivity hostActivity;
    protected LayoutInflater vInflater;
    protected IntentFilter lFilter;
    public BroadcastReceiver lReceiver;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshView;
    protected final View.OnClickListener listener = this;
    protected boolean isGrouped = false;
    protected boolean showFirstHeader = false;
    protected boolean showSeparator = true;
    /**
     * Resolved once, when the fragment is constructed, from the application context.
     */
    protected int defaultTintColor = ContextCompat.getColor(TappedApp.appContext, R.color.themeColor);
    protected int resID;
    boolean tableHeaderEnabled = false;
    boolean headersEnabled = true;
    boolean footersEnabled = false;
    private boolean refreshEnabled = false;
    private int backgroundResourceID;
    String headerText;
    String headerImage;
    protected Bitmap moreImage;
    SwipeHelper swipeHelper;
    protected SectionedAdapter rootAdapter;
    long lastClickTime;

    public abstract int numberOfSections();

    public abstract int numberOfRowsInSection(int section);

    public abstract BaseCellHolder holderForType(int viewType);

    public abstract void tappedAt(IndexPath indexPath);

    public void tappedButtonAt(IndexPath indexPath, String actionString) {
    }

    public void tappedAccessoryAt(IndexPath indexPath) {
    }

    /**
     * Editing needs a current IndexPath with a non-negative row before the subclass is asked.
     */
    public boolean canEditItem(RecyclerView.ViewHolder baseCellHolder) {
        IndexPath indexPath = ((BaseCellHolder) baseCellHolder).currentItem();
        return indexPath != null && indexPath.row >= 0 && canEditItemAt(indexPath);
    }

    public boolean canEditItemAt(IndexPath indexPath) {
        return false;
    }

    public String titleForHeaderInSection(int section) {
        return null;
    }

    public String titleForFooterInSection(int section) {
        return null;
    }

    /**
     * An empty argument bundle is set at construction so callers can put values into args before
     * the fragment is attached.
     */
    public SectionedListFragment() {
        this.setArguments(new Bundle());
        this.args = this.getArguments();
    }

    /**
     * A null dictionary changes nothing; a background image name becomes a drawable id, and any
     * "headerView" value turns on the table header with its text and image.
     */
    public void configureFromDictionary(Dictionary dictionary) {
        if (dictionary != null) {
            String bgImage = dictionary.stringForKey(kBackgroundImage);
            if (bgImage != null) {
                backgroundResourceID = TappedApp.getDrawableResourceId(bgImage);
            }
            if (dictionary.stringForKey("headerView") != null) {
                tableHeaderEnabled = true;
                headerText = dictionary.stringForKey("headerText");
                headerImage = dictionary.stringForKey("headerImage");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or this cast throws.
        this.hostActivity = (BaseActivity) this.getActivity();
        this.args = this.getArguments();
        this.moreImage = BitmapFactory.decodeResource(getResources(), R.drawable.more);

        // Default layout; a subclass can set resID after calling super, before the view is
        // inflated.
        this.resID = R.layout.fragview_recycle;
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View sender) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.resID, container, false);
        // The refresh spinner is set up only if refreshEnabled was true before the view was
        // created.
        if (refreshEnabled) {
            this.refreshView = view.findViewById(R.id.swipe);

            // configure the progress spinner position
            SwipeRefreshLayout prog = this.refreshView;
            // No scaling, start offset 0 and end offset 180 px with a custom start, then reset so
            // the spinner starts hidden and not refreshing.
            prog.mScale = false;
            prog.mOriginalOffsetTop = 0;
            prog.mSpinnerOffsetEnd = 180;
            prog.mUsingCustomStart = true;
            prog.reset();
            prog.mRefreshing = false;
            refreshView.setEnabled(true);

            // One RefreshListener object handles the refresh callback and a second decides whether
            // the list can still scroll up.
            refreshView.setOnRefreshListener(new RefreshListener(this));
            refreshView.setOnChildScrollUpCallback(new RefreshListener(this));
        }
        this.recyclerView = view.findViewById(R.id.recycle);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        // The background image replaces the list colour only when its bitmap loads; without an
        // image id, collapsible lists instead get the theme colour and opaque cells.
        if (this.backgroundResourceID != 0) {
            ImageView backgroundImage = view.findViewById(R.id.tableBackground);

            Bitmap bg = TappedApp.loadBitmapResource(this.backgroundResourceID);
            if (bg != null) {
                recyclerView.setBackgroundColor(Color.TRANSPARENT);
                backgroundImage.setImageBitmap(bg);
            }
        } else {
            if (this.collapsible) {
                this.recyclerView.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.themeColor));
                this.prefersOpaqueCells = true;
            }
        }

        this.vInflater = inflater;
        if (showSeparator) {
            DividerDecoration decoration = new DividerDecoration(hostActivity);
            this.recyclerView.addItemDecoration(decoration);
        }
        // recyclerView is assigned before the holder's touch listener and the item touch helper
        // start using it.
        ListSwipeHelper holder = new ListSwipeHelper(this, hostActivity);
        this.swipeHelper = holder;
        holder.recyclerView = this.recyclerView;
        this.recyclerView.setOnTouchListener(holder.touchListener);

        // attach the item touch helper to the list
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(holder);
        RecyclerView target = holder.recyclerView;
        RecyclerView current = itemTouchHelper.mRecyclerView;
        if (current != target) {
            RecyclerView.OnItemTouchListener itemTouchListener = itemTouchHelper.mOnItemTouchListener;
            if (current != null) {
                current.removeItemDecoration(itemTouchHelper);
                RecyclerView oldView = itemTouchHelper.mRecyclerView;
                oldView.mOnItemTouchListeners.remove(itemTouchListener);
                if (oldView.mInterceptingOnItemTouchListener == itemTouchListener) {
                    oldView.mInterceptingOnItemTouchListener = null;
                }
                ArrayList attachListeners = itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners;
                if (attachListeners != null) {
                    attachListeners.remove(itemTouchHelper);
                }
                ArrayList recoverAnimations = itemTouchHelper.mRecoverAnimations;
                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                    ItemTouchHelper.RecoverAnimation animation = (ItemTouchHelper.RecoverAnimation) recoverAnimations.get(0);
                    animation.mValueAnimator.cancel();
                    ItemTouchHelper.Callback.clearView(animation.mViewHolder);
                }
                recoverAnimations.clear();
                itemTouchHelper.mSelected = null;
                itemTouchHelper.mActivePointerId = -1;
                VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.mVelocityTracker = null;
                }
                ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureCallback;
                if (gestureListener != null) {
                    gestureListener.mShouldReactToLongPress = false;
                    itemTouchHelper.mItemTouchHelperGestureCallback = null;
                }
                if (itemTouchHelper.mGestureDetector != null) {
                    itemTouchHelper.mGestureDetector = null;
                }
            }
            // The target is stored before the registrations below, which all read it through
            // mRecyclerView.
            itemTouchHelper.mRecyclerView = target;
            if (target != null) {
                Resources resources = target.getResources();
                itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                itemTouchHelper.mRecyclerView.mOnItemTouchListeners.add(itemTouchListener);
                RecyclerView newView = itemTouchHelper.mRecyclerView;
                if (newView.mOnChildAttachStateListeners == null) {
                    newView.mOnChildAttachStateListeners = new ArrayList<>();
                }
                newView.mOnChildAttachStateListeners.add(itemTouchHelper);
                itemTouchHelper.mItemTouchHelperGestureCallback = new ItemTouchHelper.ItemTouchHelperGestureListener(itemTouchHelper);
                itemTouchHelper.mGestureDetector = new GestureDetectorCompat(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureCallback, 0);
            }
        }
        // The adapter is created last, after the list, divider and swipe helper exist.
        this.resetAdapter();

        return view;
    }

    /**
     * numberOfSections must be answerable here; replacing the adapter also clears every collapsed
     * state.
     */
    public void resetAdapter() {
        collapsibleSections = new boolean[numberOfSections()];
        this.rootAdapter = new SectionedAdapter(this);
        this.recyclerView.setAdapter(this.rootAdapter);
    }

	@Override
	public void onDestroyView() {
		if (this.lReceiver != null) {
			TappedApp.notifier.unregisterReceiver(this.lReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
        // Pairs with the unregister in onDestroyView; lFilter must be set whenever lReceiver is.
        if (this.lReceiver != null) {
            TappedApp.notifier.registerReceiver(this.lReceiver, this.lFilter);
        }
    }

    public void dataUpdated() {
        // Layout is recomputed before observers are told, so they see the new positions.
        rootAdapter.computeLayout();
        rootAdapter.mObservable.notifyChanged();
        TappedApp.showSpinner(null);
    }

    /**
     * Does nothing here.
     */
    public void startRefresh() {

	}

	public void endRefresh() {
		if (this.refreshView != null)
			this.refreshView.setRefreshing(false);
	}

	public void reloadRowAtPosition(int position) {
        // A one-item change with no payload, so the row is fully rebound.
        rootAdapter.mObservable.notifyItemRangeChanged(position, 1, null);
    }

    public void reloadRow(IndexPath indexPath) {
        reloadRowAtPosition(rootAdapter.positionOf(indexPath));
    }

    /**
     * Walks the cached row counts to find the section's first row position. For example, with
     * headerCount 1, sectionHeaderCount 1, footerCount 0 and rowCounts {3, 2}, section 1 starts at
     * 2 + 3 + 0 + 1 = 6. The range length comes from the subclass's current count, not the cached
     * one. A section with no cached rows, or an index past the last section, throws
     * ArrayIndexOutOfBoundsException.
     */
    public void reloadSection(int section) {
        int rowsInSection = numberOfRowsInSection(section);
        int realPos = rootAdapter.headerCount + rootAdapter.sectionHeaderCount;
        for (int sectionid = 0; sectionid < rootAdapter.rowCounts.length; sectionid++) {
            final int rowCount = rootAdapter.rowCounts[sectionid];
            if (sectionid == section) {
                if (rowCount > 0) {
                    rootAdapter.mObservable.notifyItemRangeChanged(realPos + 0, rowsInSection, null);
                    return;
                }
                break;
            } else {
                realPos += rowCount + rootAdapter.footerCount + rootAdapter.sectionHeaderCount;
            }
        }
        throw new ArrayIndexOutOfBoundsException(realPos);
    }

    public int viewTypeAt(IndexPath indexPath) {
        return 0;
    }

    public BaseCellHolder viewForSectionRow(IndexPath indexPath) {
        int position = rootAdapter.positionOf(indexPath);
        // Returns null when that row has no holder laid out on screen.
        return (BaseCellHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    public void removeItemAt(IndexPath indexPath) {
        // subclasses should implement
    }

    public void scrollToSectionRow(IndexPath indexPath) {
        int position = rootAdapter.positionOf(indexPath);
        this.recyclerView.scrollToPosition(position);
    }

    public void cancelDelete(IndexPath indexPath) {
        // Rebinding the row puts a swiped-away cell back in place.
        reloadRow(indexPath);
    }

    public void footersEnabled(boolean yesno) {
        this.footersEnabled = yesno;
    }

    public void tableHeaderEnabled(boolean yesno) {
        this.tableHeaderEnabled = yesno;
    }

    public void headersEnabled(boolean yesno) {
        this.headersEnabled = yesno;
    }

    public void refreshEnabled(boolean yesno) {
        this.refreshEnabled = yesno;
    }
}
