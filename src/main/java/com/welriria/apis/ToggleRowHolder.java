/*
 * Acts as a row holder base whose setActionEnabled only toggles enabledView; subclasses must
 * assign enabledView before that is called.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ToggleRowHolder extends BaseCellHolder {

	public TextView labelView;
	public ImageView	enabledView;

	@Override
	public final void setActionEnabled(boolean enabled) {
		enabledView.setEnabled(enabled);
	}
	
	public ToggleRowHolder(SectionedListFragment controller, View view) {
		super(controller, view);
	}
}
