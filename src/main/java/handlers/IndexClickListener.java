/*
 * Carries an owner and an index to a click; kind chooses how owner is cast, so an owner of the
 * wrong type throws ClassCastException.
 */
package handlers;

import android.view.View;

import com.welriria.apis.MapFragment;
import com.welriria.apis.RunDetailAdapter;

import data.NumberValue;

/**
 * The app's click listener for a view that stands for an index. Kind 2: a RunDetailAdapter row was
 * checked, and its index becomes the dictionary's "state". Kind 3: a MapFragment map button, which
 * shows that map.
 */
public final class IndexClickListener implements View.OnClickListener {
    public final Object owner;
    public final int index;
    public final int kind;

    public IndexClickListener(Object owner, int index, int kind) {
        this.owner = owner;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                RunDetailAdapter adapter = (RunDetailAdapter) owner;
                // Stored as an integer-typed NumberValue; notifyDataSetChanged then has the
                // adapter rebind its rows so they reflect the new state.
                adapter.dictionary.put(new NumberValue(index), "state");
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                ((MapFragment) owner).setMap(index);
        }
    }
}
