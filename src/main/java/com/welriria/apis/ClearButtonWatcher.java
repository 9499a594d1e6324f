/*
 * TextWatcher that switches a holder's text view between VISIBLE and GONE as the edited text
 * changes. afterTextChanged reads the text length, picks the target view by kind and shows it only
 * when the length is not zero. The other two callbacks are empty, so the update runs once per
 * edit, after the text is final.
 */
package com.welriria.apis;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a view only while the edited text is non-empty. kind 0 targets a ButtonCellHolder title
 * and any other kind a SubtitleRowHolder detail text.
 */
public final class ClearButtonWatcher implements TextWatcher {
    /**
     * kind must match the holder's class, because afterTextChanged casts the holder and throws
     * ClassCastException on a mismatch.
     */
    public final int kind;
    public final BaseCellHolder holder;

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public ClearButtonWatcher(BaseCellHolder baseCellHolder, int kind) {
        this.kind = kind;
        this.holder = baseCellHolder;
    }

    public final void afterTextChanged(Editable editable) {
        // The view starts as GONE, so a length of 0 hides it and any length of 1 or more makes it
        // VISIBLE.
        int visibility = View.GONE;
        switch (kind) {
            case 0:
                ButtonCellHolder listRowViewHolder = (ButtonCellHolder) holder;
                TextView textView = listRowViewHolder.titleView;
                if (editable.length() > 0) {
                    visibility = View.VISIBLE;
                }
                textView.setVisibility(visibility);
                return;
            default:
                SubtitleRowHolder subtitleRowHolder = (SubtitleRowHolder) holder;
                TextView detailView = subtitleRowHolder.detailText;
                if (editable.length() > 0) {
                    visibility = View.VISIBLE;
                }
                detailView.setVisibility(visibility);
                return;
        }
    }
}
