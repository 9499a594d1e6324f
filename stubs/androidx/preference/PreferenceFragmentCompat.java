// Stand-in for androidx.preference.PreferenceFragmentCompat: shows mPreferenceManager's screen as a list, a row per preference and a header per category; a tap goes to onPreferenceTreeClick and, when that declines it, to the preference itself.
package androidx.preference;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class PreferenceFragmentCompat extends Fragment {
    private static final int MSG_BIND_PREFERENCES = 1;

    public PreferenceManager mPreferenceManager;
    /** A screen is set; the view is made. */
    public boolean mHavePrefs;
    public boolean mInitDone;
    public final Handler mHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_BIND_PREFERENCES) {
            bindPreferences();
        }
        return true;
    });
    public final DividerDecoration mDividerDecoration = new DividerDecoration(this);
    public RecyclerView mList;

    /** Sets mPreferenceManager.mPreferenceScreen. */
    public abstract void onCreatePreferences();

    public boolean onPreferenceTreeClick(Preference preference) {
        return false;
    }

    public Preference findPreference(CharSequence key) {
        PreferenceScreen screen = mPreferenceManager.mPreferenceScreen;
        return screen == null ? null : screen.findPreference(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager();
        // Called with no arguments here; the library passes the saved state and a root key.
        onCreatePreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        mList = new RecyclerView(requireContext());
        mList.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));
        mList.addItemDecoration(mDividerDecoration);
        frame.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mHavePrefs) {
            bindPreferences();
        }
        mInitDone = true;
        return frame;
    }

    private void bindPreferences() {
        if (mList != null && mPreferenceManager.mPreferenceScreen != null) {
            mList.setAdapter(new Rows(this, mPreferenceManager.mPreferenceScreen));
        }
    }

    /** The screen's preferences in order, categories opened in place. */
    private static final class Rows extends RecyclerView.Adapter {
        private static final int ROW = 0;
        private static final int HEADER = 1;

        private final PreferenceFragmentCompat fragment;
        private final PreferenceScreen screen;
        private final ArrayList<Preference> shown = new ArrayList<>();

        Rows(PreferenceFragmentCompat fragment, PreferenceScreen screen) {
            this.fragment = fragment;
            this.screen = screen;
            // Any change rebuilds and redraws the whole list here; the library's adapter redraws
            // only the changed row.
            screen.mOnChange = () -> {
                collect();
                mObservable.notifyChanged();
            };
            collect();
        }

        private void collect() {
            shown.clear();
            add(screen);
        }

        private void add(PreferenceGroup group) {
            for (Preference preference : group.children) {
                shown.add(preference);
                if (isHeader(preference)) {
                    add((PreferenceGroup) preference);
                }
            }
        }

        private static boolean isHeader(Preference preference) {
            return preference instanceof PreferenceGroup && !(preference instanceof PreferenceScreen);
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(shown.get(position)) ? HEADER : ROW;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType == HEADER
                    ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view);
            if (viewType == HEADER) {
                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                view.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    // The fragment is asked first here and onClick runs only when it declines; the
                    // library runs onClick first, then asks the fragment, and skips both for a
                    // disabled row.
                    if (position >= 0 && !fragment.onPreferenceTreeClick(shown.get(position))) {
                        shown.get(position).onClick();
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Preference preference = shown.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(preference.mTitle);
            TextView summary = holder.itemView.findViewById(android.R.id.text2);
            if (summary != null) {
                summary.setText(preference.mSummary);
                // Hidden only for null here; the library also hides an empty summary.
                summary.setVisibility(preference.mSummary == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    /** Draws the mDivider under each preference row but the last. */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        public final PreferenceFragmentCompat fragment;
        public Drawable mDivider;
        public int mDividerHeight;

        public DividerDecoration(PreferenceFragmentCompat fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            // Drawn with onDraw, under headers too, and with no space made by getItemOffsets; the
            // library draws with onDrawOver, leaves mDividerHeight below each row and asks each
            // row whether a divider is allowed.
            if (mDivider == null) {
                return;
            }
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View row = parent.getChildAt(i);
                int top = row.getBottom();
                mDivider.setBounds(0, top, parent.getWidth(), top + mDividerHeight);
                mDivider.draw(c);
            }
        }
    }
}
