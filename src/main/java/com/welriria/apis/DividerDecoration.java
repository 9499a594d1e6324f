/*
 * Draws the divider_listrow drawable under the rows of a RecyclerView. onDraw walks the children
 * currently laid out and skips rows marked no_divider, section headers, section footers and rows
 * directly above a header. It then places the drawable just below each remaining row.
 */
package com.welriria.apis;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welriria.JAYPEAK.R;

import app.main.BaseActivity;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;

    public DividerDecoration(final BaseActivity context) {
        divider = ContextCompat.getDrawable(context, R.drawable.divider_listrow);
    }

    // draw line below each child
    @Override
    public final void onDraw(final Canvas c, final RecyclerView parent) {
        final int nChildren = parent.getChildCount();
        for (int i = 0; i < nChildren; ++i) {
            final View view = parent.getChildAt(i);
            // rows marked no_divider, headers, footers and rows followed by a header don't get a divider
            int id = view.getId();
            int nextId = 0;
            // The last child has no successor, so nextId stays 0 and only its own id can suppress
            // its divider.
            if (i < nChildren - 1)
                nextId = parent.getChildAt(i + 1).getId();
            if (id == R.id.no_divider || id == R.id.sectionHeader || id == R.id.sectionFooter || nextId == R.id.sectionHeader)
                continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
            final int left = view.getPaddingLeft();
            final int right = view.getWidth() - view.getPaddingRight();
            // For example, a row with bottom 200, bottomMargin 4 and a 2-pixel drawable gets a
            // divider from 204 to 206, inset by the row's left and right padding.
            final int top = view.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
