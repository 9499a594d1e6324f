// Stand-in for PreferenceFragmentCompat's DividerDecoration: draws the divider under each preference row but the last.
package preferences;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public final PreferenceFragmentBase fragment;
    public Drawable divider;
    public int dividerHeight;

    public DividerDecoration(PreferenceFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View row = parent.getChildAt(i);
            int top = row.getBottom();
            divider.setBounds(0, top, parent.getWidth(), top + dividerHeight);
            divider.draw(c);
        }
    }
}
