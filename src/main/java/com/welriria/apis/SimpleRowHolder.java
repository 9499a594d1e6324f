/*
 * Inflates the default simple row layout into the controller's recycler view and keeps its label,
 * cell image and accessory image views; unlike the detail row, it has no detail text.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

public abstract class SimpleRowHolder extends BaseCellHolder {

	public final TextView	labelView;
	public final ImageView	cellImageView, accessoryImageView;
	
	public SimpleRowHolder(SectionedListFragment controller) {
		super(controller, controller.vInflater.inflate(R.layout.listrow_default_simple, controller.recyclerView, false));
		
		View view = this.itemView;
		labelView = (TextView) view.findViewById(R.id.textLabel);
		cellImageView = (ImageView) view.findViewById(R.id.cellImage);
		accessoryImageView = (ImageView) view.findViewById(R.id.cellImageAccessory);
	}
}
