// Stand-in for TabLayout.Tab (TabLayout.Tab is its alias): the tab's view and text, its position d, b() sets the text, a() selects it.
package h8;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class f_2 {
    public int d = -1;
    public final TabLayout parent;
    public final LinearLayout view;
    public final TextView label;

    public f_2(TabLayout parent, LinearLayout view, TextView label) {
        this.parent = parent;
        this.view = view;
        this.label = label;
    }

    public void b(CharSequence text) {
        label.setText(text);
    }

    public void a() {
        parent.select(this);
    }
}
