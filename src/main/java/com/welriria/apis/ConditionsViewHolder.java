/*
 * Abstract base for cells of a SectionedListFragment that show a title and arrays of parameter and
 * value text views, holding the text sizes for the titles and parameters; subclasses fill these
 * fields.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public abstract class ConditionsViewHolder extends BaseCellHolder {

	public float paramTextSize;
	public float titleTextSize;
	public TextView[] paramViews;
	public TextView[] valueViews;
	public TextView titleView;

	public ConditionsViewHolder(@NonNull SectionedListFragment host, @NonNull View itemView) {
		super(host, itemView);
	}
}
