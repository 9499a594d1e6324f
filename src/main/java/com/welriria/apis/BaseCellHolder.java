/*
 * Base RecyclerView holder that turns taps on a list cell into calls on its owning
 * SectionedListFragment. The constructor makes the holder the item view's click listener and
 * registers the view for the fragment's context menu, and subclasses fill the view in bind.
 * onClick maps the adapter position to an IndexPath through currentItem and routes the tap to
 * tappedAccessoryAt, tappedButtonAt or tappedAt. The tap timestamp is kept on the controller, so
 * one debounce window covers every holder of that fragment.
 */
package com.welriria.apis;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welriria.JAYPEAK.R;

/**
 * Common base class for all cell holders
 */
public abstract class BaseCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @NonNull public final SectionedListFragment controller;

    public BaseCellHolder(@NonNull SectionedListFragment controller, @NonNull View itemView) {
        super(itemView);
        this.controller = controller;
        itemView.setOnClickListener(this);
        controller.registerForContextMenu(itemView);
    }

    // bind holder to position
    abstract public void bind(@NonNull IndexPath indexPath);

    // taps within a second of the previous one are ignored
    @Override
    public void onClick(View v) {
        // The gap must be strictly greater than 1000 ms. With the last accepted tap at 5000, taps
        // at 5800 or exactly 6000 are dropped, while a tap at 6001 is handled and becomes the new
        // reference.
        if ((SystemClock.elapsedRealtime() - controller.lastClickTime) > 1000L) {
            controller.lastClickTime = SystemClock.elapsedRealtime();
            IndexPath ip = currentItem();
            // A null path means the holder has no adapter position, so the tap is dropped even
            // though the timer was already reset.
            if (ip != null) {
                final int id = v.getId();
                if (id == R.id.cellImageAccessory) {
                    controller.tappedAccessoryAt(ip);
                }
                else {
                    // A view that carries a tag is treated as an in-cell button, and the tag's
                    // string form is passed on as its identifier.
                    final Object tag = v.getTag();
                    if (tag == null)
                        controller.tappedAt(ip);
                    else
                        controller.tappedButtonAt(ip, tag.toString());
                }
            }
        }
    }

    // index path of the bound position, or null when the holder has none
    public IndexPath currentItem() {
        final int pos = getAdapterPosition();
        IndexPath ip;
        // -1 is RecyclerView.NO_POSITION, which is returned while the holder is not bound to an
        // adapter position.
        if (pos == -1)
            ip = null;
        else
            ip = controller.rootAdapter.indexPathAt(pos);
        return ip;
    }

    /**
     * A disabled item view does not perform clicks, so onClick is not reached for rows turned off
     * here.
     */
    public void setActionEnabled(boolean value) {
        itemView.setEnabled(value);
    }
}
