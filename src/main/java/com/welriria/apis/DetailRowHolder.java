/*
 * Inflates the default detail row layout into the controller's recycler view and keeps its label,
 * detail text, cell image and accessory image views for subclasses to fill in their own bind.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

public abstract class DetailRowHolder extends BaseCellHolder {

	public final TextView labelView, detailView;
	public final ImageView cellImageView, accessoryImageView;
	
	public DetailRowHolder(SectionedListFragment controller) {
		super(controller, controller.vInflater.inflate(R.layout.listrow_default_detail, controller.recyclerView, false));
		
		View view = this.itemView;
		labelView = (TextView) view.findViewById(R.id.textLabel);
		detailView = (TextView) view.findViewById(R.id.textDetail);
		cellImageView = (ImageView) view.findViewById(R.id.cellImage);
		accessoryImageView = (ImageView) view.findViewById(R.id.cellImageAccessory);
	}
}
