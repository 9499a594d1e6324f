// Stand-in for androidx PreferenceFragmentCompat: shows preferenceManager's screen as a list, a row per preference and a header per category; a tap goes to onPreferenceTreeClick and, when that declines it, to the preference itself.
package preferences;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class PreferenceFragmentBase extends Fragment {
    private static final int MSG_BIND_PREFERENCES = 1;

    public PreferenceScreenManager preferenceManager;
    /** A screen is set; the view is made. */
    public boolean havePrefs;
    public boolean initDone;
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_BIND_PREFERENCES) {
            bindPreferences();
        }
        return true;
    });
    public final DividerDecoration dividerDecoration = new DividerDecoration(this);
    public RecyclerView listView;

    /** Sets preferenceManager.preferenceScreen. */
    public abstract void onCreatePreferences();

    public boolean onPreferenceTreeClick(Preference preference) {
        return false;
    }

    public Preference findPreference(CharSequence key) {
        PreferenceScreen screen = preferenceManager.preferenceScreen;
        return screen == null ? null : screen.findPreference(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceScreenManager();
        onCreatePreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        listView = new RecyclerView(requireContext());
        listView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));
        listView.i(dividerDecoration);
        frame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (havePrefs) {
            bindPreferences();
        }
        initDone = true;
        return frame;
    }

    private void bindPreferences() {
        if (listView != null && preferenceManager.preferenceScreen != null) {
            listView.setAdapter(new Rows(this, preferenceManager.preferenceScreen));
        }
    }

    /** The screen's preferences in order, categories opened in place. */
    private static final class Rows extends z3.j0_2 {
        private static final int ROW = 0;
        private static final int HEADER = 1;

        private final PreferenceFragmentBase fragment;
        private final PreferenceScreen screen;
        private final ArrayList<Preference> shown = new ArrayList<>();

        Rows(PreferenceFragmentBase fragment, PreferenceScreen screen) {
            this.fragment = fragment;
            this.screen = screen;
            screen.mOnChange = () -> {
                collect();
                a.b();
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
        public int a() {
            return shown.size();
        }

        @Override
        public int c(int position) {
            return isHeader(shown.get(position)) ? HEADER : ROW;
        }

        @Override
        public z3.i1_2 e(RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType == HEADER
                    ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
            z3.i1_2 holder = new z3.i1_2(view);
            if (viewType == HEADER) {
                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                view.setOnClickListener(v -> {
                    int position = holder.d();
                    if (position >= 0 && !fragment.onPreferenceTreeClick(shown.get(position))) {
                        shown.get(position).onClick();
                    }
                });
            }
            return holder;
        }

        @Override
        public void d(z3.i1_2 holder, int position) {
            Preference preference = shown.get(position);
            ((TextView) holder.a.findViewById(android.R.id.text1)).setText(preference.mTitle);
            TextView summary = holder.a.findViewById(android.R.id.text2);
            if (summary != null) {
                summary.setText(preference.mSummary);
                summary.setVisibility(preference.mSummary == null ? View.GONE : View.VISIBLE);
            }
        }
    }
}
